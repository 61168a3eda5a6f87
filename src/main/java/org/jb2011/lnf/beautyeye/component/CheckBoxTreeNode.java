/*
 * Tree nodes that each hold a checked flag, a mouse listener that flips the flag of the node on
 * the clicked row, and a renderer that paints each node as a checkbox showing that flag. Checking
 * a node leaves its parent and children unchanged. A click shows up as a check mark only when the
 * listener and the renderer are on the same tree.
 */
package org.jb2011.lnf.beautyeye.component;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * 带选中状态的树节点，每个节点只记录自己的选中状态。
 * 配合 CheckBoxTreeNodeSelectionListener 与 CheckBoxTreeCellRenderer 使用。
 */
public class CheckBoxTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private boolean selected;

	public CheckBoxTreeNode() {
		super();
	}

	public CheckBoxTreeNode(Object userObject) {
		super(userObject);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * 点击某一行时切换该行节点的选中状态并重绘树
	 */
	public static class CheckBoxTreeNodeSelectionListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent event) {
			JTree tree = (JTree) event.getSource();
			// Outside any row this gives -1, and getPathForRow(-1) gives null, so the next check
			// also covers clicks on empty space.
			int row = tree.getRowForLocation(event.getX(), event.getY());
			TreePath path = tree.getPathForRow(row);
			// Nodes of other types are ignored.
			if (path != null && path.getLastPathComponent() instanceof CheckBoxTreeNode) {
				CheckBoxTreeNode node = (CheckBoxTreeNode) path.getLastPathComponent();
				node.setSelected(!node.isSelected());
				// The model is not notified of the change, so the repaint is what shows the new
				// check mark.
				tree.repaint();
			}
		}
	}

	/**
	 * 以复选框加节点文字绘制树节点
	 */
	public static class CheckBoxTreeCellRenderer extends JCheckBox implements TreeCellRenderer {

		private static final long serialVersionUID = 1L;

		public CheckBoxTreeCellRenderer() {
			// Not opaque, so the tree's background shows behind each node.
			setOpaque(false);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			// The text comes from convertValueToText, the same text a default tree would show for
			// the node.
			setText(tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus));
			setFont(tree.getFont());
			setForeground(tree.getForeground());
			// The tree-selection flag passed in is not used; the check mark shows only the node's
			// own flag, and non-checkbox nodes appear unchecked.
			setSelected(value instanceof CheckBoxTreeNode && ((CheckBoxTreeNode) value).isSelected());
			setEnabled(tree.isEnabled());
			return this;
		}
	}
}
