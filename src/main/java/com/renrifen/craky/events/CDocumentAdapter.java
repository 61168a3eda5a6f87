/*
 * Debounces edits for a document listener: insert and remove events start a Swing timer (800 ms by
 * default), and its tick calls the subclass's doUpdate on the event dispatch thread.
 */
package com.renrifen.craky.events;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Calls doUpdate once the delay has passed after the first of a burst of
 * document changes.
 */
public abstract class CDocumentAdapter implements DocumentListener,
		ActionListener {

	private Timer timer;

	public CDocumentAdapter() {
		this(800);
	}

	public CDocumentAdapter(int milliseconds) {
		timer = new Timer(milliseconds, this);
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		if (timer.isRunning()) {
			return;
		}
		timer.restart();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		if (timer.isRunning()) {
			return;
		}
		timer.restart();
	}

	/**
	 * Attribute-only changes never start the timer.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
	}

	public abstract void doUpdate();

	@Override
	public void actionPerformed(ActionEvent e) {
		// A Swing Timer repeats by default, so stopping it here makes each burst call doUpdate
		// once.
		timer.stop();
		doUpdate();
	}
}
