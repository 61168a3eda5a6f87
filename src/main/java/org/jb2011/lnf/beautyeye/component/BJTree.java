/*
 * Tree with an optional checkbox mode, chosen only in the constructor, that installs a checkbox
 * renderer and a mouse listener from CheckBoxTreeNode. Chainable setters cover bounds, row height,
 * expanding or collapsing a row, and replacing the model from a root node.
 */
package org.jb2011.lnf.beautyeye.component;

import com.renrifen.craky.componentc.JCTree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * 当构造函数中传入false时，此控件即为普通树。
 * 当构造函数中传入true时，此控件为带复选框的树节点。可以参考CheckBoxTreeNode的实现。
 */
public class BJTree extends JCTree {

	private static final long serialVersionUID = 1L;
	
	public BJTree() {
		// The no-argument form gives a plain tree without checkboxes.
		this(false);
	}
	
	/**
	 * 当checkBox为true的时候，树节点将显示为带复选框的树节点。
	 * @param checkBox
	 */
	public BJTree(boolean checkBox) {

		if (checkBox) {
			// The listener and renderer are installed only here, so a tree built without
			// checkboxes does not get them later through this class.
			this.addMouseListener(new CheckBoxTreeNode.CheckBoxTreeNodeSelectionListener());
			setCellRenderer(new CheckBoxTreeNode.CheckBoxTreeCellRenderer());
		}
		
	}

	/**
	 * @param expand 如果为true则展开，否则折叠
	 * @param row 折叠或者展开的行
	 */
	public BJTree foldRow(boolean expand, int row) {
		if (expand) {
			expandRow(row);
		}else {
			collapseRow(row);
		}
		return this;
	}
	
	public BJTree bounds(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
		return this;
	}
	
	public BJTree location(int x, int y) {
		setLocation(x, y);
		return this;
	}
	
	public BJTree size(int width, int height) {
		setSize(width, height);
		return this;
	}
	
	public BJTree rowHeight(int height) {
		setRowHeight(height);
		return this;
	}
	
	public BJTree rootNode(DefaultMutableTreeNode rootNode) {
		// Replaces the whole model, so the old model's nodes and expansion state are dropped, and
		// listeners added to the old model stay with it.
		DefaultTreeModel model = new DefaultTreeModel(rootNode);
		this.setModel(model);
		return this;
	}
	
}
