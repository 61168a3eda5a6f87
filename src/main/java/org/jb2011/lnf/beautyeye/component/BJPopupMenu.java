/*
 * Popup menu that adds several items in one call and puts a separator after each one, so the menu
 * also ends with a separator.
 */
package org.jb2011.lnf.beautyeye.component;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class BJPopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	public BJPopupMenu addMenuItems(JMenuItem... menuItems) {
		for (JMenuItem menuItem : menuItems) {
			this.add(menuItem);
			this.addSeparator();
		}
		return this;
	}
}
