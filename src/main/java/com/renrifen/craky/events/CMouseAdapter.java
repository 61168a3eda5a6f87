/*
 * Tells single clicks from double clicks by timing and reports them through two empty hooks that
 * subclasses override. A click starts a Swing timer (400 ms by default). A second left click
 * before the timer fires reports a double click; otherwise the tick reports the saved click as a
 * single click.
 */
package com.renrifen.craky.events;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

public class CMouseAdapter extends MouseAdapter implements ActionListener {

	private static final int MULTI_CLICK_INTERVAL = 400;

	private MouseEvent lastEvent;
	private Timer timer;
	private int mouseButtonNumber = -1;

	public interface CMouseListener {
		public void mouseSingleClicked(MouseEvent event);

		public void mouseDoubleClicked(MouseEvent event);
	}

	public CMouseAdapter() {
		this(MULTI_CLICK_INTERVAL);
	}

	public CMouseAdapter(int milliseconds) {
		timer = new Timer(milliseconds, this);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Third and later clicks of a quick series are ignored; the second click, with count 2,
		// still passes.
		if (e.getClickCount() > 2) {
			return;
		}
		lastEvent = e;
		// a second left click while the timer runs is a double click;
		// otherwise the single click fires when the timer elapses
		if (timer.isRunning() && mouseButtonNumber == MouseEvent.BUTTON1
				&& e.getButton() == MouseEvent.BUTTON1) {
			timer.stop();
			this.mouseDoubleClicked(lastEvent);
		} else {
			// A click of a different button while the timer runs restarts it, so only the newer
			// click is reported.
			timer.restart();
			mouseButtonNumber = e.getButton();
		}
	}

	public void mouseSingleClicked(MouseEvent e) {
	}

	public void mouseDoubleClicked(MouseEvent e) {

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		timer.stop();
		this.mouseSingleClicked(lastEvent);
	}
}
