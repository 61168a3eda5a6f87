package com.renrifen.craky.componentc;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 按JCTable的颜色表给单元格设置前景色：先看单元格，再看行，再看列，都没有时用表格本身的颜色。
 * passwordIndexes中的列以密文显示。
 */
public class CTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -2385139428874617602L;

	private static final String MASK = "******";

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (table instanceof JCTable) {
			JCTable cTable = (JCTable) table;
			// The maps are keyed by model columns, as DataPanel reads and writes its cells.
			int modelColumn = table.convertColumnIndexToModel(column);
			Color color = cTable.corlorMap.get(row * cTable.columnCount + modelColumn);
			if (color == null) {
				color = cTable.rowColorMap.get(row);
			}
			if (color == null) {
				color = cTable.columnColorMap.get(modelColumn);
			}
			if (color == null) {
				color = isSelected ? table.getSelectionForeground() : table.getForeground();
			}
			// Set on every call: setForeground is remembered by DefaultTableCellRenderer and would
			// otherwise carry one cell's colour to the next.
			setForeground(color);
			if (cTable.passwordIndexes.contains(modelColumn) && value != null && value.toString().length() > 0) {
				setText(MASK);
			}
		}
		return this;
	}
}
