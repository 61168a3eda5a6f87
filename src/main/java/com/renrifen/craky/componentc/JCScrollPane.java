/*
 * A scroll pane around the given view; it adds nothing else to JScrollPane.
 */
package com.renrifen.craky.componentc;

import java.awt.Component;

import javax.swing.JScrollPane;

public class JCScrollPane extends JScrollPane {

	private static final long serialVersionUID = 3570294458719035471L;

	public JCScrollPane(Component view) {
		super(view);
	}
}
