/*
 * A list of strings that keeps every JList default and adds nothing.
 */
package com.renrifen.craky.componentc;

import javax.swing.JList;

public class JCList extends JList<String> {

	private static final long serialVersionUID = -1786312508419603915L;

	public JCList() {
		super();
	}
}
