/*
 * A checkbox subclass that adds no behaviour to JCheckBox.
 */
package com.renrifen.craky.componentc;

import javax.swing.JCheckBox;

public class JCCheckBox extends JCheckBox {

	private static final long serialVersionUID = -6042384180771254392L;

	public JCCheckBox() {
		super();
	}
}
