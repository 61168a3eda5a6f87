package com.renrifen.craky.componentc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JTable;

/**
 * 表格基类。单元格的键为 row * columnCount + column，row 为视图行，column 为模型列，数据列从 1 到
 * columnCount(第 0 列留给选择标记)。
 */
public class JCTable extends JTable {

	private static final long serialVersionUID = -3197240652913807463L;

	/**
	 * 数据列的个数(不含第 0 列)
	 */
	public int columnCount;

	/**
	 * 单元格的键 → 前景色。工作线程写入这些表的同时事件线程在绘制，故用并发的表。
	 */
	public ConcurrentHashMap<Integer, Color> corlorMap = new ConcurrentHashMap<>();

	/**
	 * 行 → 前景色
	 */
	public ConcurrentHashMap<Integer, Color> rowColorMap = new ConcurrentHashMap<>();

	/**
	 * 列 → 前景色
	 */
	public ConcurrentHashMap<Integer, Color> columnColorMap = new ConcurrentHashMap<>();

	/**
	 * 用户在表格中选中的单元格的键，随表格的单元格选择而更新
	 */
	public HashSet<Integer> selectSet = new HashSet<>();

	/**
	 * 以密文显示的列
	 */
	public ArrayList<Integer> passwordIndexes = new ArrayList<>();

	public JCTable() {
		super();
		// Both models are kept by setModel, so listening once here follows every later change
		// of rows, columns or selection.
		getSelectionModel().addListSelectionListener(e -> updateSelectSet());
		getColumnModel().getSelectionModel().addListSelectionListener(e -> updateSelectSet());
		// The table fills the scroll pane's viewport, so its mouse listeners hear clicks below the
		// last row, and on an empty table.
		setFillsViewportHeight(true);
	}

	/**
	 * Rebuilds selectSet from the cells the table reports as selected. Column 0 is never a key:
	 * its key would read as the last column of the row above.
	 */
	private void updateSelectSet() {
		selectSet.clear();
		if (columnCount <= 0) {
			return;
		}
		for (int row : getSelectedRows()) {
			for (int column = 0; column < getColumnCount(); column++) {
				int modelColumn = convertColumnIndexToModel(column);
				if (modelColumn >= 1 && modelColumn <= columnCount && isCellSelected(row, column)) {
					selectSet.add(row * columnCount + modelColumn);
				}
			}
		}
	}

	public JCTable bounds(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
		return this;
	}
}
