/*
 * A label subclass that only passes its text to JLabel.
 */
package com.renrifen.craky.componentc;

import javax.swing.JLabel;

public class JCLabel extends JLabel {

	private static final long serialVersionUID = 6719093537046392541L;

	public JCLabel(String text) {
		super(text);
	}
}
