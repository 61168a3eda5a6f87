/*
 * A frame subclass that adds no behaviour to JFrame.
 */
package com.renrifen.craky.componentc;

import javax.swing.JFrame;

public class JCFrame extends JFrame {

	private static final long serialVersionUID = 2742046563813384816L;

	public JCFrame() {
		super();
	}
}
