package com.renrifen.craky.util;

import static org.junit.Assert.assertEquals;

import com.renrifen.craky.componentc.JCFrame;

import java.awt.Cursor;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

public class CursorUtilsTest {

	/** The cursor asked for through a control of a frame's content shows over the whole content. */
	@Test(timeout = 10000)
	public void setsTheCursorOverTheFrameContent() {
		JCFrame frame = new JCFrame();
		JButton button = new JButton("x");
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		frame.getContentPane().add(button);
		CursorUtils.setCursor(button, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		assertEquals(Cursor.WAIT_CURSOR, frame.getContentPane().getCursor().getType());
		assertEquals(Cursor.HAND_CURSOR, button.getCursor().getType());
		frame.dispose();
	}

	/** A control showing the default cursor takes the wait cursor, and gives it back. */
	@Test(timeout = 10000)
	public void setsAndResetsTheWaitCursorFromTheDefault() {
		JCFrame frame = new JCFrame();
		JButton button = new JButton("x");
		frame.getContentPane().add(button);
		CursorUtils.setCursor(button, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		assertEquals(Cursor.WAIT_CURSOR, frame.getContentPane().getCursor().getType());
		CursorUtils.setCursor(button, Cursor.getDefaultCursor());
		assertEquals(Cursor.DEFAULT_CURSOR, button.getCursor().getType());
		frame.dispose();
	}

	/** A control whose parent is in no window yet, or no control, leaves the cursor alone. */
	@Test(timeout = 10000)
	public void leavesAControlOutsideAWindowAlone() {
		JPanel panel = new JPanel();
		JButton button = new JButton("x");
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		panel.add(button);
		CursorUtils.setCursor(button, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		assertEquals(Cursor.DEFAULT_CURSOR, panel.getCursor().getType());
		CursorUtils.setCursor(null, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
}
