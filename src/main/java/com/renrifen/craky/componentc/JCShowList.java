/*
 * A titled string list panel: a label on top and a JCList inside a JCScrollPane below it. Every
 * item method reads or changes the one DefaultListModel that the constructor installs on the list.
 * With a null layout, the children get their size and place only from the setBounds override.
 * Items can be written to one delimited string with getAllItems and read back from one with
 * initItems.
 */
package com.renrifen.craky.componentc;

import com.renrifen.craky.component.JCPanel;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionListener;

public class JCShowList extends JCPanel {

	private static final long serialVersionUID = 1416361369403182L;
	private JCLabel title;
	private JCScrollPane scrollPane;
	private JCList list;
	private DefaultListModel<String> model;

	public JCList getList() {
		return list;
	}

	/**
	 * @param title
	 *            标题
	 */
	public JCShowList(String title) {
		super();
		setLayout(null);
		this.title = new JCLabel(title);
		list = new JCList();
		model = new DefaultListModel<String>();
		list.setModel(model);
		scrollPane = new JCScrollPane(list);
		add(scrollPane);
		add(this.title);
	}

	public void setSelectMode(int selectMode) {
		list.setSelectionMode(selectMode);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);

		// The title takes the top 22 pixels and the scroll pane starts 2 pixels lower. For a
		// height of 200 the pane sits at y 24 with height 176, and any height under 24 makes its
		// height negative.
		title.setBounds(0, 0, width, 22);
		scrollPane.setBounds(0, 24, width, height - 24);
		list.setBounds(0, 0, width, height - 24);

	}

	/**
	 * 新增项目
	 */
	public void addItem(String item) {
		this.model.addElement(item);
	}

	/**
	 * 添加项目选中监听
	 */
	public void addItemSelectedListener(ListSelectionListener listener) {
		this.list.addListSelectionListener(listener);
	}

	/**
	 * 移除项目
	 */
	public void removeItem(int index) {
		this.model.remove(index);
	}

	/**
	 * 获取选择的项目ID
	 */
	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	public int[] getAllSelectedIndexes() {
		return list.getSelectedIndices();
	}

	/**
	 * 返回项目字符串
	 * 
	 * @param split
	 *            分隔符
	 */
	public String getAllItems(String split) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < model.getSize(); i++) {
			// A separator is appended after every item, and the last one is cut off below. Items a
			// and b with "," build "a,b," and return "a,b"; a model with no items returns "".
			builder.append(model.getElementAt(i) + split);
		}
		if (model.getSize() > 0) {
			return builder.substring(0, builder.length() - split.length());
		}
		return "";
	}

	/**
	 * 初始化项目
	 * 
	 * @param str
	 *            字符串
	 * @param split
	 *            分隔符
	 */
	public void initItems(String str, String split) {
		if (str == null) {
			return;
		}
		// String.split takes a regular expression, so a separator such as "|" or "." must be
		// escaped. Empty pieces are skipped, so "a,,b" with "," adds a and b, and they are
		// appended after any items already present.
		String[] items = str.split(split);
		for (String item : items) {
			if (item.length() > 0) {
				this.model.addElement(item);
			}
		}
	}

	/**
	 * 是否存在项目
	 */
	public boolean contains(String item) {
		for (int i = 0; i < model.getSize(); i++) {
			// Matching ignores case, so "Abc" finds "abc"; a null argument matches nothing.
			if (model.getElementAt(i).equalsIgnoreCase(item)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 删除被选择的项目
	 */
	public void removeSelected() {
		int[] idxs = this.getAllSelectedIndexes();
		// JList reports selected indices in ascending order, and each removal shifts the later
		// items down. Going from the highest index down keeps the rest valid: for a selection of
		// [1, 3], index 3 is removed first so index 1 still names the right item.
		for (int i = idxs.length - 1; i >= 0; i--) {
			model.removeElementAt(idxs[i]);
		}
	}

	/**
	 * 清空项目
	 */
	public void clear() {
		this.model.removeAllElements();
	}
}
