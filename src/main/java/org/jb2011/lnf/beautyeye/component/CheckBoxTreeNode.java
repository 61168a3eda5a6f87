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
 * 带选中状态的树节点：选中一个节点即选中其整棵子树；子节点全部选中时父节点随之选中，
 * 有一个子节点未选中时父节点随之取消。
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
		CheckBoxTreeNode parentNode = parent instanceof CheckBoxTreeNode ? (CheckBoxTreeNode) parent : null;
		if (selected) {
			for (int i = 0; i < getChildCount(); i++) {
				CheckBoxTreeNode child = checkBoxChild(i);
				if (child != null && !child.selected) {
					child.setSelected(true);
				}
			}
			if (parentNode != null && !parentNode.selected && parentNode.isAllChildrenSelected()) {
				parentNode.setSelected(true);
			}
		} else {
			// 子节点全部选中说明是取消本节点本身，连同子树一起取消；
			// 否则是由某个子节点取消而来，其余子节点保持不变
			if (isAllChildrenSelected()) {
				for (int i = 0; i < getChildCount(); i++) {
					CheckBoxTreeNode child = checkBoxChild(i);
					if (child != null) {
						child.setSelected(false);
					}
				}
			}
			if (parentNode != null && parentNode.selected) {
				parentNode.setSelected(false);
			}
		}
	}

	private boolean isAllChildrenSelected() {
		for (int i = 0; i < getChildCount(); i++) {
			CheckBoxTreeNode child = checkBoxChild(i);
			if (child != null && !child.selected) {
				return false;
			}
		}
		return true;
	}

	private CheckBoxTreeNode checkBoxChild(int index) {
		Object child = getChildAt(index);
		return child instanceof CheckBoxTreeNode ? (CheckBoxTreeNode) child : null;
	}

	/**
	 * 点击某一行时切换该行节点的选中状态并重绘树
	 */
	public static class CheckBoxTreeNodeSelectionListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent event) {
			JTree tree = (JTree) event.getSource();
			int row = tree.getRowForLocation(event.getX(), event.getY());
			TreePath path = tree.getPathForRow(row);
			if (path != null && path.getLastPathComponent() instanceof CheckBoxTreeNode) {
				CheckBoxTreeNode node = (CheckBoxTreeNode) path.getLastPathComponent();
				node.setSelected(!node.isSelected());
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
			setOpaque(false);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			setText(tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus));
			setFont(tree.getFont());
			setForeground(tree.getForeground());
			setSelected(value instanceof CheckBoxTreeNode && ((CheckBoxTreeNode) value).isSelected());
			setEnabled(tree.isEnabled());
			return this;
		}
	}
}
