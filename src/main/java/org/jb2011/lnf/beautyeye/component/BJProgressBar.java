/*
 * Horizontal progress bar with chainable setters for value, range, string painting and bounds,
 * each returning the bar itself.
 */
package org.jb2011.lnf.beautyeye.component;

import javax.swing.JProgressBar;

public class BJProgressBar extends JProgressBar {

	private static final long serialVersionUID = 1L;

	public BJProgressBar() {
		super(JProgressBar.HORIZONTAL, 0, 100);
	}
	
	/**
	 * Starts from the default horizontal bar, then sets min, max and value in that order; the
	 * bar's range model keeps value within the range, so value 150 with range 0–100 ends at 100.
	 */
	public BJProgressBar(int value, int min, int max) {
		setMinimum(min);
		setMaximum(max);
		setValue(value);
	}

	public BJProgressBar value(int value) {
		setValue(value);
		return this;
	}
	
	public BJProgressBar min(int min) {
		setMinimum(min);
		return this;
	}
	
	public BJProgressBar max(int max) {
		setMaximum(max);
		return this;
	}
	
	public BJProgressBar stringPaints(boolean stringPaints) {
		setStringPainted(stringPaints);
		return this;
	}
	
	public BJProgressBar bounds(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
		return this;
	}
	
}
