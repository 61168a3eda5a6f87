/*
 * A Swing panel that wraps a sortable table whose model column 0 holds a per-row Boolean select
 * flag and whose later columns hold the data, so model column indexes are one more than data
 * positions. setColumns (through initDataPanelInfo) must run before nearly every other method,
 * because it builds dataTable, the scroll pane and the width list that layout reads. Row indexes
 * taken from callers are view indexes, and each accessor turns them into model indexes through the
 * row sorter before touching DefaultTableModel. Around that core the panel offers a log column,
 * colour tags keyed by cell, row or column, buckets of hidden rows, Excel/CSV/text import and
 * export, incremental export through startWrite, flush and endWrite, paging through a pluggable
 * PageStrategy, and text search through TableFindStrategy driven by FindFrame.
 */
package org.jb2011.lnf.beautyeye.component;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.renrifen.craky.component.JCPanel;
import com.renrifen.craky.componentc.CTableCellRenderer;
import com.renrifen.craky.componentc.JCCheckBox;
import com.renrifen.craky.componentc.JCTable;
import com.renrifen.gui.utils.BaseUtils;
import com.renrifen.gui.utils.DateUtils;
import com.renrifen.gui.utils.StringUtils;
import com.modnut.framework2.tool.ToolStr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jb2011.lnf.beautyeye.component.frame.FindFrame;

/**
 * Panel state is shared by the popup menu, the table mouse listener and worker threads started by
 * import, export and search actions, and all of them read and write the same DefaultTableModel.
 */
public class DataPanel extends JCPanel {

	/**
	 * When this label's text is empty, initLayout and myResize give the whole height to the table
	 * and draw no title band.
	 */
	private BJLabel titleLabel = new BJLabel().fontSize(14).horizontalAlignment(SwingConstants.LEFT);
	public BJLabel descriptionLabel = new BJLabel();
	private static final long serialVersionUID = 7241799743979591958L;
	protected DataTable dataTable;
	/**
	 * Holds one maximum width per data column, not counting the select column; adjustWidth may
	 * overwrite its last entry in place.
	 */
	protected Vector<Integer> widthes;
	public JPopupMenu popupMenu = new JPopupMenu();
	public boolean showMenu = true;
	/**
	 * Fixed at construction; when true the paging controls are added and initLayout keeps 40
	 * pixels at the bottom for them.
	 */
	private boolean page = false;
	public BJTextField pageInput = new BJTextField();
	public BJButton jumpBtn = new BJButton("跳转到").blue();
	public BJLabel priorPage = new BJLabel("上一页");
	public BJLabel nextPage = new BJLabel("下一页");
	public BJLabel currentPage = new BJLabel("第1页");

	/**
	 * Builds a panel without paging controls.
	 */
	public DataPanel(String title) {
		this(title, false);
	}

	/**
	 * Every row is written, not just the matching ones: a row whose cell contains value gets
	 * select and every other row gets !select. For example, with value "ab" and select true, a row
	 * holding "cab" is selected and a row holding "x" is deselected.
	 */
	public DataPanel setSelectContains(int columnIndex, String value, boolean select) {
		for (int i = 0; i < getDataCount(); i++) {
			setSelect(i, getDataAt(i, columnIndex).contains(value) ? select : !select);
		}
		return this;
	}

	/**
	 * Same as setSelectContains but with an exact, case-sensitive match; non-matching rows get the
	 * opposite flag.
	 */
	public DataPanel setSelectEqual(int columnIndex, String value, boolean select) {
		for (int i = 0; i < getDataCount(); i++) {
			setSelect(i, getDataAt(i, columnIndex).equals(value) ? select : !select);
		}
		return this;
	}

	/**
	 * Sets up the log frame title, the title and description labels, the optional paging controls,
	 * then the popup menu and the search strategy. The table itself does not exist yet, so
	 * setColumns must be called before data is added.
	 */
	public DataPanel(String title, boolean page) {
		logFrame.title(title + " 日志信息");
		this.page = page;
		titleLabel.setText(title);
		addComponents(titleLabel, descriptionLabel.horizontalAlignment(SwingConstants.CENTER).primary());
		if (page) {
			priorPage.link();
			nextPage.link();
			addComponents(nextPage, priorPage, currentPage, pageInput, jumpBtn);
			priorPage.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					priorPage();
				}
			});
			nextPage.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					nextPage();
				}
			});
			// The page number typed into pageInput is passed to jumpPage, with the current page
			// given as the second argument of BaseUtils.getInt.
			jumpBtn.addActionListener(action -> {
				jumpPage(BaseUtils.getInt(pageInput.getText(), pageStrategy.page));
			});
		}
		// The menu listeners read strategy only when they fire, so creating the strategy after the
		// menu is enough.
		initContext();
		strategy = new TableFindStrategy(this);
	}

	/**
	 * 选中的行是否为空
	 **/
	public boolean isSelectEmpty() {
		// Counts selected rows across the whole table, so it costs one pass over every row.
		if (getSelectedRowsCount() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Maps each cell text of the column to its view row index. When two rows hold the same text
	 * the later row wins. With foreceSelect false every row is included; with it true only
	 * selected rows are.
	 */
	public HashMap<String, Integer> getIndexMap(int columnIndex, boolean foreceSelect) {
		HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
		for (int i = 0; i < getDataCount(); i++) {
			if ((foreceSelect && isSelect(i)) || !foreceSelect) {
				indexMap.put(getDataAt(i, columnIndex), i);
			}
		}
		return indexMap;
	}

	public boolean isEmpty() {
		if (getDataCount() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Moves one row out of the table into the hidden bucket for type. The stored vector is the
	 * model row itself, select flag included, so showData can add it back with its old flag.
	 */
	public void hideRow(int row, int type) {
		Vector<Vector> data = hideData.get(type);
		if (data == null) {
			data = new Vector<Vector>();
			hideData.put(type, data);
		}
		DefaultTableModel tableModel = ((DefaultTableModel) dataTable.getModel());
		// getDataVector is in model order, so the view row must be converted before it is looked
		// up.
		Vector<Object> rowData = tableModel.getDataVector().get(getRowIndex(row));
		data.add(rowData);
		removeData(row);
	}

	/**
	 * Walks backwards so that removing a row does not shift the rows still to be visited; these
	 * rows go to bucket -1.
	 */
	public void hideRowSelect(boolean select) {
		for (int i = getDataCount() - 1; i >= 0; i--) {
			if ((select && isSelect(i)) || (!select && !isSelect(i))) {
				hideRow(i, -1);
			}
		}
	}

	/**
	 * Moves every model row whose cell equals value (or differs from it, when equal is false) into
	 * the bucket for type. columnIndex is a model index, so 1 is the first data column.
	 */
	public void hideRowsEqual(int columnIndex, String value, int type, boolean equal) {
		Vector<Vector> data = hideData.get(type);
		if (data == null) {
			data = new Vector<Vector>();
			hideData.put(type, data);
		}
		DefaultTableModel tableModel = ((DefaultTableModel) dataTable.getModel());
		Vector<Vector> allData = tableModel.getDataVector();
		// Rows are removed through the iterator while walking the model's own vector; removing
		// them through the model would change the vector during iteration.
		Iterator<Vector> iterator = allData.iterator();
		while (iterator.hasNext()) {
			Vector rowData = iterator.next();
			if ((equal && rowData.get(columnIndex).equals(value)) || (!equal && !rowData.get(columnIndex).equals(value))) {
				iterator.remove();
				data.add(rowData);
			}
		}
		// The removals bypass the model's events, so one data-changed event afterwards tells the
		// table and its sorter that rows are gone.
		tableModel.fireTableDataChanged();
	}

	/**
	 * A row is hidden when any of the listed columns contains value (or, with contians false, when
	 * any of them does not). Cells are cast to String.
	 */
	public void hideRowsContains(String value, int type, boolean contians, int... columnIndexes) {
		Vector<Vector> data = hideData.get(type);
		if (data == null) {
			data = new Vector<Vector>();
			hideData.put(type, data);
		}
		DefaultTableModel tableModel = ((DefaultTableModel) dataTable.getModel());
		Vector<Vector> allData = tableModel.getDataVector();
		Iterator<Vector> iterator = allData.iterator();
		while (iterator.hasNext()) {
			Vector rowData = iterator.next();
			for (int columnIndex : columnIndexes) {
				String dataValue = (String) rowData.get(columnIndex);
				if ((contians && dataValue.contains(value)) || (!contians && !dataValue.contains(value))) {
					iterator.remove();
					data.add(rowData);
					// The break stops the column loop after the first hit, so a row is removed and
					// stored at most once.
					break;
				}
			}
		}
		tableModel.fireTableDataChanged();
	}

	/**
	 * Puts the rows of one hidden bucket back and empties the bucket, so a second call adds
	 * nothing. Rows stored by hideRow, hideRowsEqual or hideRowsContains still carry their select
	 * flag, so they are added with that flag and selected does not change them. An unknown type
	 * adds nothing.
	 */
	public void showData(boolean selected, int type) {
		addDataAll(selected, hideData.get(type));
		if (hideData.containsKey(type)) {
			hideData.get(type).clear();
		}
	}

	/**
	 * Builds the right-click menu. Each item's action calls a panel method; keyword selection and
	 * the two search items run on new threads.
	 */
	private void initContext() {
		JMenuItem selectAll = new JMenuItem("全选");
		JMenuItem selectNo = new JMenuItem("全不选");
		JMenuItem selectRevert = new JMenuItem("反选");
		JMenuItem removeData = new JMenuItem("清空所有数据");
		JMenuItem removeSelected = new JMenuItem("清空选中行");
		JMenuItem removeSelectedElement = new JMenuItem("清空此单元格");
		JMenuItem removeSelectedElements = new JMenuItem("清空选中单元格");
		JMenuItem clearColumn = new JMenuItem("清空当前列");
		JMenuItem importData = new JMenuItem("导入数据");
		JMenuItem exportExcelData = new JMenuItem("导出数据到excel");
		JMenuItem exportCsvData = new JMenuItem("导出数据到csv");
		JMenuItem keySelect = new JMenuItem("关键词选中");
		JMenuItem searchAllTable = new JMenuItem("全表搜索");
		JMenuItem searchOnColumn = new JMenuItem("当前列搜索");
		JMenuItem setTag = new JMenuItem("打标记");
		JMenuItem cancelTag = new JMenuItem("取消标记");
		JMenuItem cancelAllTag = new JMenuItem("取消所有标记");
		selectAll.addActionListener(action -> {
			selectAll();
		});
		selectNo.addActionListener(action -> {
			unSelctAll();
		});
		selectRevert.addActionListener(action -> {
			selectRevert();
		});
		removeData.addActionListener(action -> {
			clear();
		});
		removeSelected.addActionListener(action -> {
			removeDataSelected();
		});
		importData.addActionListener(action -> {
			readDataFromExcel("请您选择导入的数据文件，支持excel和csv");
		});
		exportExcelData.addActionListener(action -> {
			writeDataToExcel("请您选择导出的excel数据文件", false);
		});
		exportCsvData.addActionListener(action -> {
			writeDataToCsv("请您选择导出的csv数据文件", false);
		});
		logItem.addActionListener(action -> {
			logFrame.showFrame();
		});
		// The keyword prompt and the selection loop run on a new thread, not the event thread.
		// Each row is set to whether its cell in the column under the mouse contains the keyword.
		keySelect.addActionListener(action -> new Thread(() -> {
			String keyword = BaseFrame.ContentFrame.getContent("请输入关键词", false);
			if (keyword.isEmpty())
				return;
			for (int i = 0; i < getDataCount(); i++) {
				setSelect(i, (getDataAt(i, mouseOnColumn).contains(keyword)));
			}
		}).start());
		removeSelectedElement.addActionListener(action -> {
			setData(mouseOnRow, mouseOnColumn, "");
		});
		removeSelectedElements.addActionListener(action -> {
			// Each selectSet entry uses the key row*columnCount+column, with data columns
			// 1..columnCount, so a remainder of 0 means the last column of the row before. For
			// example, with 3 data columns the key 6 gives row 2, column 0, which is read as row
			// 1, column 3.
			dataTable.selectSet.forEach(value -> {
				int row = value / getColumnCount(), column = value % getColumnCount();
				if (column == 0) {
					row = row - 1;
					column = getColumnCount();
				}
				setData(row, column, "");
			});
		});
		clearColumn.addActionListener(action -> {
			clear(mouseOnColumn);
		});
		// Clears every colour tag and resets the strategy's match list and cursor before opening
		// the find window. A columnIndex of -1 makes search scan every data column.
		searchAllTable.addActionListener(action -> new Thread(() -> {
			dataTable.corlorMap.clear();
			dataTable.columnColorMap.clear();
			dataTable.rowColorMap.clear();
			strategy.rowIndex = 0;
			strategy.rows.clear();
			strategy.columnIndex = -1;
			FindFrame findFrame = FindFrame.getFrame(strategy);
			findFrame.showFrame();
		}).start());
		// Limits the search to the column under the mouse, recorded by mouseReleased when the menu
		// was opened.
		searchOnColumn.addActionListener(action -> new Thread(() -> {
			dataTable.corlorMap.clear();
			dataTable.columnColorMap.clear();
			dataTable.rowColorMap.clear();
			strategy.rowIndex = 0;
			strategy.rows.clear();
			strategy.columnIndex = mouseOnColumn;
			FindFrame findFrame = FindFrame.getFrame(strategy);
			findFrame.showFrame();
		}).start());
		setTag.addActionListener(action -> {
			// Column 0 holds the select checkbox, so a tag is only placed on data columns.
			if (mouseOnColumn > 0) {
				error(mouseOnRow, mouseOnColumn);
				dataTable.repaint();
			}
		});
		cancelTag.addActionListener(action -> {
			normal(mouseOnRow, mouseOnColumn);
			dataTable.repaint();
		});
		cancelAllTag.addActionListener(action -> {
			dataTable.corlorMap.clear();
			dataTable.columnColorMap.clear();
			dataTable.rowColorMap.clear();
			dataTable.repaint();
		});
		// The order here is the order in the menu; addMenuItems puts a separator after each item.
		addMenuItems(selectAll, selectNo, selectRevert, removeData, removeSelected, removeSelectedElement, removeSelectedElements, clearColumn, importData, exportExcelData, exportCsvData, keySelect, logItem, searchAllTable, searchOnColumn, setTag, cancelTag, cancelAllTag);
	}

	/**
	 * Looks up cell selection in the table's selectSet with the key x*getColumnCount()+y, the same
	 * key scheme the cell colour map uses.
	 */
	public boolean isSelect(int x, int y) {
		return dataTable.selectSet.contains(x * getColumnCount() + y);
	}

	/**
	 * Writes the message into the logIndex column of the given view row; logIndex must have been
	 * set to a data column first.
	 */
	public DataPanel log(int rowIndex, String message) {
		setData(rowIndex, logIndex, message);
		return this;
	}

	/**
	 * Prefixes the message with the current time in yyyy-MM-dd HH:mm form followed by a dash.
	 */
	public DataPanel log(int rowIndex, String message, boolean showTime) {
		setData(rowIndex, logIndex, DateUtils.nowToStr("yyyy-MM-dd HH:mm") + "-" + message);
		return this;
	}

	/**
	 * succeed and fail are raised by successLog and errorLog; count is the expected total that the
	 * caller sets, and showProcess compares their sum against it.
	 */
	public int succeed = 0;
	public int fail = 0;
	public int count = 0;
	/**
	 * A static registry filled by createDataPanel; creating a panel under a key that is already
	 * used replaces the earlier panel.
	 */
	public static HashMap<String, DataPanel> map = new HashMap<>();
	/**
	 * When set, successLog and errorLog also change the row's select flag, so the failed (or
	 * succeeded) rows stay selected.
	 */
	public boolean selectError;
	public boolean selectSuccess;
	public static Object syncStaticObject = new Object();
	public Object syncObject = new Object();

	/**
	 * Raises succeed, then selects the row if selectSuccess is set and deselects it if selectError
	 * is set. With both flags set the deselect runs last, so the row ends deselected.
	 */
	public DataPanel successLog(int rowIndex, String message) {
		succeed++;
		if (selectSuccess) {
			setSelect(rowIndex, true);
		}
		if (selectError) {
			setSelect(rowIndex, false);
		}
		return log(rowIndex, message);
	}

	public DataPanel successLog(int rowIndex, String message, boolean showTime) {
		succeed++;
		if (selectSuccess) {
			setSelect(rowIndex, true);
		}
		if (selectError) {
			setSelect(rowIndex, false);
		}
		return log(rowIndex, message, showTime);
	}

	/**
	 * 对某列进行密文设置
	 * 
	 * @param index
	 * @return
	 */
	public DataPanel setPasswordColumn(int index) {
		// Keeps the list of masked columns free of duplicates.
		if (!dataTable.passwordIndexes.contains(index)) {
			dataTable.passwordIndexes.add(index);
		}
		return this;
	}

	/**
	 * 对表格重置Sort
	 * 
	 * @return
	 */
	public DataPanel disableSort() {
		// With no sorter, convertRowIndexToModel returns the index it is given, so view and model
		// rows coincide from then on.
		getDataTable().setRowSorter(null);
		return this;
	}

	/**
	 * Mirror of successLog: raises fail, selects the row when selectError is set, then deselects
	 * it when selectSuccess is set, so with both flags set the row ends deselected.
	 */
	public DataPanel errorLog(int rowIndex, String message) {
		fail++;
		if (selectError) {
			setSelect(rowIndex, true);
		}
		if (selectSuccess) {
			setSelect(rowIndex, false);
		}
		return log(rowIndex, message);
	}

	public DataPanel errorLog(int rowIndex, String message, boolean showTime) {
		fail++;
		if (selectError) {
			setSelect(rowIndex, true);
		}
		if (selectSuccess) {
			setSelect(rowIndex, false);
		}
		return log(rowIndex, message, showTime);
	}

	public String getLog(int rowIndex) {
		return getDataAt(rowIndex, logIndex);
	}

	/**
	 * Creates a panel without paging and registers it in map under key.
	 */
	public static DataPanel createDataPanel(String key, String title) {
		DataPanel dataPanel = new DataPanel(title);
		map.put(key, dataPanel);
		return dataPanel;
	}

	public static DataPanel createDataPanel(String key, String title, boolean page) {
		DataPanel dataPanel = new DataPanel(title, page);
		map.put(key, dataPanel);
		return dataPanel;
	}

	public DataTable getDataTable() {
		return dataTable;
	}

	/**
	 * Counts the rows whose log cell is not accepted by ToolGUI.isNotBlank.
	 */
	public int getLogBlankCount() {
		int count = 0;
		for (int i = 0; i < getDataCount(); i++) {
			String value = getDataAt(i, logIndex);
			if (!ToolGUI.isNotBlank(value)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Once succeed+fail reaches count the text starts with the finished marker; before that it
	 * starts with only the separator. For example, succeed 3, fail 1 and count 5 show progress 4/5
	 * without the marker. With count left at 0 the finished form is always used.
	 */
	public DataPanel showProcess() {
		if ((succeed + fail) >= count) {
			setDes("执行完毕；当前进度：成功：" + succeed + "；失败：" + fail + "；总体进度：" + (succeed + fail) + "/" + count);
		} else {
			setDes("；当前进度：成功：" + succeed + "；失败：" + fail + "；总体进度：" + (succeed + fail) + "/" + count);
		}
		return this;
	}

	/**
	 * Same as showProcess() but with caller-supplied words for the success and failure counts.
	 */
	public DataPanel showProcess(String succLabel, String errorLabel) {
		if ((succeed + fail) >= count) {
			setDes("执行完毕；当前进度：" + succLabel + "：" + succeed + "；" + errorLabel + "：" + fail + "；总体进度：" + (succeed + fail) + "/" + count);
		} else {
			setDes("；当前进度：" + succLabel + "：" + succeed + "；" + errorLabel + "：" + fail + "；总体进度：" + (succeed + fail) + "/" + count);
		}
		return this;
	}

	/**
	 * Joins the column's values, one per row, with lineSplit between them.
	 */
	public String getDataStr(int columnIndex, boolean forceSelect, String lineSplit) {
		return ToolStr.joinList(getDataList(columnIndex, forceSelect), lineSplit);
	}

	/**
	 * startIndex is inclusive and endIndex exclusive, both view rows.
	 */
	public ArrayList<String> getDataStr(int columnIndex, int startIndex, int endIndex, boolean forceSelect) {
		int[] columnIndexes = { columnIndex };
		return getDataStr(columnIndexes, startIndex, endIndex, ",", forceSelect);
	}

	public ArrayList<String> getDataList(int columnIndex, boolean forceSelect) {
		int[] columnIndexes = { columnIndex };
		return getDataStr(columnIndexes, ",", forceSelect);
	}

	/**
	 * Builds one string per qualifying row, with the chosen columns joined by split and no
	 * separator before the first. For example, columns {1,3} and split "," on a row holding a, b,
	 * c give "a,c".
	 */
	public ArrayList<String> getDataStr(int[] columnIndexes, int startIndex, int endIndex, String split, boolean forceSelect) {
		ArrayList<String> lines = new ArrayList<>();
		for (int i = startIndex; i < endIndex; i++) {
			if (!forceSelect || isSelect(i)) {
				StringBuilder builder = new StringBuilder();
				for (int columnIndex : columnIndexes) {
					if (builder.length() > 0) {
						builder.append(split);
					}
					builder.append(getDataAt(i, columnIndex));
				}
				lines.add(builder.toString());
			}
		}
		return lines;
	}

	/**
	 * A non-blank desHead is wrapped in 【】 and stored back, so later calls see the leading 【 and
	 * do not wrap it again. The label shows desHead + text + desTail.
	 */
	public BJLabel setDes(String text) {
		if (StringUtils.isNotBlank(desHead) && !desHead.startsWith("【")) {
			desHead = "【" + desHead + "】";
		}
		return descriptionLabel.text(desHead + text + desTail);
	}

	public ArrayList<String> getDataStr(int[] columnIndexes, String split, boolean forceSelect) {
		return getDataStr(columnIndexes, 0, getDataCount(), split, forceSelect);
	}

	/**
	 * The index is a position in the table's column model, where 0 is the select column.
	 */
	public void setEditorRender(int columnIndex, TableCellRenderer renderer) {
		dataTable.getColumnModel().getColumn(columnIndex).setCellRenderer(renderer);
	}

	/**
	 * Returns the first view row whose cell equals value ignoring case, or -1 when none does.
	 */
	public int indexOf(String value, int columnIndex) {
		for (int i = 0; i < getDataCount(); i++) {
			String tempValue = getDataAt(i, columnIndex);
			if (value.equalsIgnoreCase(tempValue)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * editables is the same list the model's isCellEditable reads, so the change takes effect at
	 * once.
	 */
	public void setColumnEditable(int columnIndex, boolean ediable) {
		dataTable.setColumnEditable(columnIndex, ediable);
	}

	/**
	 * Replaces any existing table with a new empty one. The caller's columnNames vector gets
	 * "select" inserted at index 0, which becomes the Boolean column. The mouse listener is added
	 * after dataTable is assigned because its constructor reads the table from the panel.
	 */
	public void initDataPanelInfo(Vector<String> columnNames, Vector<Integer> widthes) {
		this.widthes = widthes;
		clearDataPanelInfo();
		columnNames.add(0, "select");
		dataTable = new DataTable(null, columnNames);
		dataTable.addMouseListener(new DataTableMouseListener(this));
		dataTable.setRowHeight(28);
		scrollPane = new BJScrollPane(dataTable);
		this.add(scrollPane);
		scrollPane.setBorder(null);
		dataTable.setBorder(null);
		setColor(this.getBackground());
		this.updateUI();
		// Columns are fitted to the panel width by adjustWidth, so horizontal scrolling is turned
		// off.
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	}

	/**
	 * Places the components inside the current panel size. The paging row is centred by starting
	 * 160 pixels left of the middle; for a width of 800, start is 240, the prior link spans
	 * 240–300, the page label 300–380, the next link 380–440, the button 460–515 and the input
	 * 520–570. A title takes a 25-pixel band, and the description takes the last 30 pixels of the
	 * height left after paging.
	 */
	private void initLayout() {
		if (dataTable != null) {
			int width = this.getWidth();
			if (page) {
				int start = width / 2 - 160;
				int top = getHeight() - 35;
				priorPage.bounds(start, top, 60, 28);
				currentPage.bounds(start + 60, top, 80, 28).horizontalAlignment(SwingConstants.CENTER);
				nextPage.bounds(start + 140, top, 60, 28);

				jumpBtn.bounds(start + 220, top, 55, 28);
				pageInput.bounds(start + 280, top, 50, 28);
				addLabel("页", start + 330, top, 20, 28);
			}
			// Paging reserves 40 pixels at the bottom; the controls sit 35 pixels above the bottom
			// edge.
			int height = page ? getHeight() - 40 : getHeight();
			if (titleLabel.getText().length() == 0) {
				scrollPane.bounds(0, 0, this.getWidth(), height - 30);
				dataTable.bounds(0, 0, this.getWidth(), height - 30);
			} else {
				titleLabel.bounds(5, 0, this.getWidth(), 25);
				scrollPane.bounds(0, 25, this.getWidth(), height - 55);
				dataTable.bounds(0, 0, this.getWidth(), height - 55);
			}
			descriptionLabel.bounds(3, height - 30, width - 6, 30).horizontalAlignment(SwingConstants.CENTER);
		}
	}

	@Override
	public DataPanel bounds(int x, int y, int width, int height) {
		this.setBounds(x, y, width, height);
		initLayout();
		adjustWidth(widthes);
		return this;
	}

	/**
	 * Returns the column value of the first selected row in view order, or null when nothing is
	 * selected.
	 */
	public String getFirstSelectedData(int columnIndex) {
		for (int i = 0; i < getDataCount(); i++) {
			if (isSelect(i)) {
				return getDataAt(i, columnIndex);
			}
		}
		return null;
	}

	/**
	 * Returns the first selected view row, or 0 when no row is selected.
	 */
	public int getFirstSelectedIndex() {
		for (int i = 0; i < getDataCount(); i++) {
			if (isSelect(i)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Writes the flag straight to the model, so single-select mode does not limit it.
	 */
	public void selectAll() {
		for (int i = 0; i < getDataCount(); i++) {
			setSelect(i, true);
		}
	}

	public void selectRevert() {
		for (int i = 0; i < getDataCount(); i++) {
			setSelect(i, !isSelect(i));
		}
	}

	public void unSelctAll() {
		for (int i = 0; i < getDataCount(); i++) {
			setSelect(i, false);
		}
	}

	/**
	 * Each line becomes a one-cell row wrapped in prefix and sufix; addData pads the remaining
	 * columns and adds the select flag.
	 */
	public void importDatas(ArrayList<String> lines, String prefix, String sufix) {
		for (String line : lines) {
			addData(new Object[] { prefix + line + sufix });
		}
	}

	public void importDatas(ArrayList<String> lines) {
		importDatas(lines, "", "");
	}

	/**
	 * True when any other row holds the same value in this column, ignoring case.
	 */
	public boolean repeate(int rowIndex, int columnIndex) {
		String value = getDataAt(rowIndex, columnIndex);
		for (int i = 0; i < getDataCount(); i++) {
			if (i != rowIndex) {
				if (value.equalsIgnoreCase(getDataAt(i, columnIndex))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * When the widths add up to less than the panel width, the last entry is replaced so that the
	 * last column takes the remaining table width minus 60. For example, widths [100, 200] on an
	 * 800-wide table become [100, 640]. The vector is changed in place, so later calls start from
	 * the new sum. Column 0 is held at 18 pixels and each data column gets its entry as a maximum
	 * width.
	 */
	private void adjustWidth(Vector<Integer> widthes) {
		int widthSum = 0;
		for (Integer width : widthes) {
			widthSum += width;
		}
		if (widthSum < getWidth()) {
			widthes.set(widthes.size() - 1, dataTable.getWidth() - 60 - (widthSum - widthes.get(widthes.size() - 1)));
		}
		int columnIndex = 0;
		dataTable.getColumnModel().getColumn(0).setMaxWidth(18);
		dataTable.getColumnModel().getColumn(0).setWidth(18);
		for (columnIndex = 1; columnIndex <= widthes.size(); columnIndex++) {
			dataTable.getColumnModel().getColumn(columnIndex).setMaxWidth(widthes.get(columnIndex - 1));
		}
	}

	/**
	 * Mode 1 is single selection: the first selected row is kept and all later rows are cleared,
	 * and when no row is selected row 0 is selected. Other modes are only stored; addData selects
	 * new rows only in mode 0.
	 */
	public void setSelectMode(int select_mode) {
		dataTable.setSelect_mode(select_mode);
		if (select_mode == 1) {
			if (getDataCount() == 0) {
				return;
			}
			boolean find = false;
			int i = 0;
			for (i = 0; i < getDataCount(); i++) {
				if (isSelect(i)) {
					find = true;
					break;
				}
			}
			if (!find) {
				setSelect(0, true);
				return;
			}
			// keep only the first selected row
			for (int j = i + 1; j < getDataCount(); j++) {
				setSelect(j, false);
			}
			return;
		}
	}

	/**
	 * Removes the old scroll pane so that initDataPanelInfo can add a fresh one.
	 */
	private void clearDataPanelInfo() {
		if (dataTable != null) {
			DataPanel.this.remove(scrollPane);
			dataTable = null;
			scrollPane = null;
		}
	}

	/**
	 * View indexes of the cell where the mouse was last released, set by DataTableMouseListener;
	 * rowAtPoint gives -1 when the release falls below the last row.
	 */
	public int mouseOnRow = 1;
	public int mouseOnColumn = 0;

	/**
	 * A simpler layout than initLayout: a 20-pixel title band, no description area and no paging
	 * row.
	 */
	public void myResize() {
		if (dataTable != null) {
			if (titleLabel.getText().length() == 0) {
				scrollPane.setBounds(0, 0, DataPanel.this.getWidth(), DataPanel.this.getHeight());
				dataTable.setBounds(0, 0, DataPanel.this.getWidth(), DataPanel.this.getHeight());
			} else {
				titleLabel.setBounds(0, 0, DataPanel.this.getWidth(), 20);
				scrollPane.setBounds(0, 20, DataPanel.this.getWidth(), DataPanel.this.getHeight() - 20);
				dataTable.setBounds(0, 0, DataPanel.this.getWidth(), DataPanel.this.getHeight() - 20);
			}
		}
		adjustWidth(widthes);
	}

	/**
	 * Runs on its own thread. For .xls and .xlsx only the first sheet is read; each valid row is
	 * padded with "" up to the model column count minus one and added straight to the model, not
	 * through addData. For .csv the file is decoded as GBK and each record goes through addData,
	 * which pads it and adds the select flag. Other extensions add nothing.
	 */
	public void readDataFromExcel(String title) {
		new Thread(() -> {
			File selectedFile = ToolGUI.getSelectedFile(title);
			if (selectedFile == null) {
				return;
			}
			DefaultTableModel tableModel = ((DefaultTableModel) getDataTable().getModel());
			String path = selectedFile.getAbsolutePath();
			if (path.endsWith(".xls") || path.endsWith(".xlsx")) {
				ToolGUI.RenrifenWorkBook workBook = new ToolGUI.RenrifenWorkBook(selectedFile.getAbsolutePath());
				ToolGUI.RenrifenSheet sheet = workBook.getSheetByIndex(0);
				for (ToolGUI.RenrifenRow row : sheet.getValidRows()) {
					Vector<Object> tableRow = ToolGUI.getData(row);
					for (int i = row.getValidColumnCount(); i < tableModel.getColumnCount() - 1; i++) {
						tableRow.add("");
					}
					tableModel.addRow(tableRow);
				}
			} else if (path.endsWith(".csv")) {
				try (CSVReader reader = new CSVReader(new InputStreamReader(new FileInputStream(new File(path)), "GBK"))) {
					ArrayList<String[]> values = (ArrayList<String[]>) reader.readAll();
					for (String[] value : values) {
						addData(value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * With forceSelected false every row is written; otherwise only selected rows. Each value is
	 * written on its own line between prefix and tailfix.
	 */
	public void writeDataToTxt(String title, int columnIndex, String prefix, String tailfix, boolean forceSelected) {
		new Thread(() -> {
			String path = ToolGUI.getTxtSaveFilePath(title);
			if (path != null) {
				ArrayList<String> lines = new ArrayList<>();
				for (int i = 0; i < getDataCount(); i++) {
					if (isSelect(i) || (forceSelected == false)) {
						lines.add(prefix + getDataAt(i, columnIndex) + tailfix);
					}
				}
				ToolGUI.writeFile(lines, path);
				MessageReport.alertSuccess("文件写入完毕!");
			}
		}).start();
	}

	public void writeDataToTxt(String title, int columnIndex, boolean forceSelected) {
		new Thread(() -> {
			String path = ToolGUI.getTxtSaveFilePath(title);
			if (path != null) {
				ArrayList<String> lines = new ArrayList<>();
				for (int i = 0; i < getDataCount(); i++) {
					if (isSelect(i) || (forceSelected == false)) {
						lines.add(getDataAt(i, columnIndex));
					}
				}
				ToolGUI.writeFile(lines, path);
				MessageReport.alertSuccess("文件写入完毕!");
			}
		}).start();
	}

	/**
	 * Cell tags are stored under the key x*getColumnCount()+y in corlorMap. The indexes are stored
	 * as given and are not converted to model indexes here.
	 */
	public DataPanel warn(int x, int y) {
		dataTable.corlorMap.put(x * getColumnCount() + y, ComponentConst.warnF);
		return this;
	}

	public DataPanel error(int x, int y) {
		dataTable.corlorMap.put(x * getColumnCount() + y, ComponentConst.errorF);
		return this;
	}

	public DataPanel success(int x, int y) {
		dataTable.corlorMap.put(x * getColumnCount() + y, ComponentConst.succeedF);
		return this;
	}

	/**
	 * Removes only the cell tag; row and column tags for the same cell stay.
	 */
	public DataPanel normal(int x, int y) {
		dataTable.corlorMap.remove(x * getColumnCount() + y);
		return this;
	}

	public DataPanel color(int x, int y, Color color) {
		dataTable.corlorMap.put(x * getColumnCount() + y, color);
		return this;
	}

	/**
	 * Row tags are keyed by the row index alone in rowColorMap.
	 */
	public DataPanel warnRow(int x) {
		dataTable.rowColorMap.put(x, ComponentConst.warnF);
		return this;
	}

	public DataPanel errorRow(int x) {
		dataTable.rowColorMap.put(x, ComponentConst.errorF);
		return this;
	}

	public DataPanel successRow(int x) {
		dataTable.rowColorMap.put(x, ComponentConst.succeedF);
		return this;
	}

	public DataPanel normalRow(int x) {
		dataTable.rowColorMap.remove(x);
		return this;
	}

	public DataPanel colorRow(int x, Color color) {
		dataTable.rowColorMap.put(x, color);
		return this;
	}

	/**
	 * Column tags are keyed by the column index alone in columnColorMap.
	 */
	public DataPanel warnColumn(int y) {
		dataTable.columnColorMap.put(y, ComponentConst.warnF);
		return this;
	}

	public DataPanel errorColumn(int y) {
		dataTable.columnColorMap.put(y, ComponentConst.errorF);
		return this;
	}

	public DataPanel successColumn(int y) {
		dataTable.columnColorMap.put(y, ComponentConst.succeedF);
		return this;
	}

	public DataPanel normalColumn(int y) {
		dataTable.columnColorMap.remove(y);
		return this;
	}

	public DataPanel colorColumn(int y, Color color) {
		dataTable.columnColorMap.put(y, color);
		return this;
	}

	/**
	 * .xlsx is appended only when the path contains no dot anywhere; "out" becomes "out.xlsx"
	 * while "a.b/out" is left as is, and writeData then picks the format from the ending.
	 */
	public void writeDataToExcel(String title, boolean forceSelected) {
		new Thread(() -> {
			String path = ToolGUI.getExcelSaveFilePath(title);
			if (path != null) {
				if (path.indexOf('.') < 0) {
					path += ".xlsx";
				}
				writeData(path, forceSelected);
				MessageReport.alertSuccess("文件写入完毕!");
			}
		}).start();
	}

	/**
	 * 写入csv
	 * 
	 * @param title
	 * @param forceSelected
	 */
	public void writeDataToCsv(String title, boolean forceSelected) {
		new Thread(() -> {
			String path = ToolGUI.getCsvSaveFilePath(title);
			if (path != null) {
				if (path.indexOf('.') < 0) {
					path += ".csv";
				}
				writeData(path, forceSelected);
				MessageReport.alertSuccess("文件写入完毕!");
			}
		}).start();
	}

	/**
	 * 写入txt，指定列以及分隔符
	 * 
	 * @param path
	 * @param columnIndexes
	 * @param split
	 */
	public void writeDataToTxtQuitely(String path, int[] columnIndexes, String split) {
		new Thread(() -> {
			if (path != null) {
				ArrayList<String> lines = new ArrayList<>();
				for (int i = 0; i < getDataCount(); i++) {
					StringBuilder line = new StringBuilder(getDataAt(i, columnIndexes[0]));
					for (int j = 1; j < columnIndexes.length; j++) {
						line.append(split).append(getDataAt(i, columnIndexes[j]));
					}
					lines.add(line.toString());
				}
				ToolGUI.writeFile(lines, path);
				MessageReport.msgtip("文件写入完毕!");
			}
		}).start();
	}

	/**
	 * Like writeDataToExcel but with a given path and no file dialog.
	 */
	public void writeDataToExcelQuitely(String path, boolean forceSelected) {
		new Thread(() -> {
			if (path != null) {
				String filePath = path;
				if (filePath.indexOf('.') < 0) {
					filePath += ".xlsx";
				}
				writeData(filePath, forceSelected);
				MessageReport.msgtip("文件写入完毕!");
			}
		}).start();
	}

	/**
	 * The format is chosen by the path ending; other endings write nothing. For Excel, a missing
	 * file is first created with the header row taken from the first list entry, then the whole
	 * list, header included, goes to writeInfoToExcel. For CSV the header and rows are written
	 * together.
	 */
	private void writeData(String path, boolean forceSelected) {
		if (path != null) {
			if (path.endsWith(".xls") || path.endsWith(".xlsx")) {
				ArrayList<ArrayList<String>> data = getListDataFromTable(forceSelected);
				if (!new File(path).exists()) {
					// create
					String[] titleRow = new String[data.get(0).size()];
					int i = 0;
					for (String name : data.get(0)) {
						titleRow[i++] = name;
					}
					try {
						ToolGUI.createExcel(path, "sheet1", titleRow);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				ToolGUI.writeInfoToExcel(data, path);
			} else if (path.endsWith(".csv")) {
				ArrayList<String[]> data = getArrayDataFromTable(forceSelected);
				ToolGUI.writeCsvFile(path, data);
			}
		}
	}

	// convert TableModel to ArrayList, including columnName
	public ArrayList<ArrayList<String>> getListDataFromTable(boolean forceSelected) {
		ArrayList<ArrayList<String>> data = new ArrayList<>();
		TableModel model = dataTable.getModel();
		ArrayList<String> columnNames = new ArrayList<>();
		for (int i = 1; i < model.getColumnCount(); i++) {
			columnNames.add(model.getColumnName(i));
		}
		data.add(columnNames);
		String value = null;
		for (int i = 0; i < model.getRowCount(); i++) {
			// With forceSelected only rows whose select flag is set are exported, otherwise every
			// row. i is a model row, so its flag is read from the model.
			if (!forceSelected || (boolean) model.getValueAt(i, 0)) {
				ArrayList<String> rowData = new ArrayList<>();
				for (int j = 1; j < model.getColumnCount(); j++) {
					// Numbers and dates are turned into text, with dates as yyyy-MM-dd; every
					// other value is cast to String.
					if (model.getValueAt(i, j) instanceof Integer) {
						value = Integer.toString((Integer) (model.getValueAt(i, j)));
					} else if (model.getValueAt(i, j) instanceof Double) {
						value = Double.toString((Double) (model.getValueAt(i, j)));
					} else if (model.getValueAt(i, j) instanceof Float) {
						value = Float.toString((Float) (model.getValueAt(i, j)));
					} else if (model.getValueAt(i, j) instanceof Date || model.getValueAt(i, j) instanceof java.util.Date) {
						value = ToolGUI.dateToStr((java.util.Date) (model.getValueAt(i, j)), "yyyy-MM-dd");
					} else {
						value = (String) (model.getValueAt(i, j));
					}
					rowData.add(value);
				}
				data.add(rowData);
			}
		}
		return data;
	}

	/**
	 * View row index from which the next dealWriteContent starts collecting.
	 */
	private int writeIndex = 0;
	public AtomicBoolean running = new AtomicBoolean(false);
	public AtomicInteger process = new AtomicInteger(0);
	/**
	 * Its title is set from the panel title in the constructor and it is shown by the log menu
	 * item.
	 */
	public BaseFrame.LogFrame logFrame = new BaseFrame.LogFrame("");
	/**
	 * Read each time the popup opens to show or hide the log menu item.
	 */
	public boolean seeLog = false;
	private JMenuItem logItem = new JMenuItem("查看日志");

	/**
	 * Collects the rows from writeIndex up to the current row count into the buffer of each
	 * configured output, then moves writeIndex to the count. Each flush therefore writes only rows
	 * added since the previous flush: with 10 rows the first flush takes rows 0–9, and after 5
	 * more rows the next takes rows 10–14.
	 */
	private void dealWriteContent() {
		if (txtFile != null && txtColumnIndex.length > 0) {
			for (int i = writeIndex; i < getDataCount(); i++) {
				StringBuilder line = new StringBuilder(getDataAt(i, txtColumnIndex[0]));
				for (int j = 1; j < txtColumnIndex.length; j++) {
					line.append(txtSplit).append(getDataAt(i, txtColumnIndex[j]));
				}
				txtContent.add(line.toString());
			}
		}
		if (csvFile != null) {
			TableModel model = dataTable.getModel();
			for (int i = writeIndex; i < getDataCount(); i++) {
				// The array has one slot per model column, so after shifting the data left by one
				// the last slot stays null.
				String[] rowData = new String[model.getColumnCount()];
				for (int j = 1; j < model.getColumnCount(); j++) {
					rowData[j - 1] = getDataAt(i, j);
				}
				csvContent.add(rowData);
			}
		}
		if (excelFile != null) {
			TableModel model = dataTable.getModel();
			for (int i = writeIndex; i < getDataCount(); i++) {
				ArrayList<String> rowData = new ArrayList<>();
				for (int j = 1; j < model.getColumnCount(); j++) {
					rowData.add(getDataAt(i, j));
				}
				excelContent.add(rowData);
			}
		}
		writeIndex = getDataCount();
	}

	// convert JTable to ArrayList<String[]>, including columnName
	public ArrayList<String[]> getArrayDataFromTable(boolean forceSelected) {
		ArrayList<String[]> data = new ArrayList<>();
		TableModel model = dataTable.getModel();
		String[] columnNames = new String[model.getColumnCount()];
		for (int i = 1; i < model.getColumnCount(); i++) {
			columnNames[i - 1] = model.getColumnName(i);
		}
		data.add(columnNames);
		for (int i = 0; i < model.getRowCount(); i++) {
			// Same filter as getListDataFromTable: with forceSelected set only rows whose model
			// flag is true are kept.
			if (!forceSelected || (boolean) model.getValueAt(i, 0)) {
				String[] rowData = new String[model.getColumnCount()];
				for (int j = 1; j < model.getColumnCount(); j++) {
					if (model.getValueAt(i, j) instanceof Integer) {
						rowData[j - 1] = Integer.toString((Integer) (model.getValueAt(i, j)));
					} else if (model.getValueAt(i, j) instanceof Double) {
						rowData[j - 1] = Double.toString((Double) (model.getValueAt(i, j)));
					} else if (model.getValueAt(i, j) instanceof Long) {
						rowData[j - 1] = Long.toString((Long) (model.getValueAt(i, j)));
					} else if (model.getValueAt(i, j) instanceof Float) {
						rowData[j - 1] = Float.toString((Float) (model.getValueAt(i, j)));
					} else if (model.getValueAt(i, j) instanceof Date || model.getValueAt(i, j) instanceof java.util.Date) {
						rowData[j - 1] = ToolGUI.dateToStr((java.util.Date) (model.getValueAt(i, j)), "yyyy-MM-dd");
					} else {
						rowData[j - 1] = (String) (model.getValueAt(i, j));
					}
				}
				data.add(rowData);
			}
		}
		return data;
	}

	/**
	 * The table and scroll pane exist only after initDataPanelInfo, so before that only the panel
	 * is recoloured.
	 */
	public void setColor(Color color) {
		this.setBackground(color);
		if (dataTable != null) {
			dataTable.setBackground(color);
			scrollPane.setBackground(color);
		}
	}

	/**
	 * Beyond the first six rows the target is scrolled to with five rows of margin below it, by
	 * bringing row rowIndex+5 into view; for row 20 in a 100-row table that is row 25. Near the
	 * end, or for rows 0–5, the row itself is brought into view.
	 */
	public void scrollToTableIndex(int rowIndex) {
		if (rowIndex < 0) {
			return;
		}
		DataTable table = getDataTable();
		Rectangle rect;
		if (rowIndex <= 5) {
			rect = table.getCellRect(rowIndex, 0, true);
		} else if (rowIndex + 5 < table.getRowCount()) {
			rect = table.getCellRect(rowIndex + 5, 0, true);
		} else {
			rect = table.getCellRect(rowIndex, 0, true);
		}
		table.scrollRectToVisible(rect);
	}

	/**
	 * Also moves the table's cell selection to the last row before scrolling to it.
	 */
	public void scrollToBottom() {
		int rowCount = dataTable.getRowCount();
		dataTable.getSelectionModel().setSelectionInterval(rowCount - 1, rowCount - 1);
		Rectangle rect = dataTable.getCellRect(rowCount - 1, 0, true);
		dataTable.scrollRectToVisible(rect);
	}

	/**
	 * A single Vector argument is passed straight to the Vector overload; otherwise the values are
	 * copied into a new row vector.
	 */
	public void addData(Object... values) {
		if (values.length == 1 && values[0] instanceof Vector) {
			addData((Vector<Object>) values[0]);
			return;
		}
		Vector<Object> rowData = new Vector<>();
		for (Object value : values) {
			rowData.add(value);
		}
		addData(rowData);
	}

	/**
	 * data vector added of table
	 * 
	 * @param dataVector
	 */
	public void addVectorData(Vector<Vector> dataVector) {
		DefaultTableModel tableModel = ((DefaultTableModel) dataTable.getModel());
		dataVector.forEach(data -> {
			tableModel.addRow(data);
		});
	}

	/**
	 * The values must include the select flag first, because setData(int, Vector) only applies a
	 * row whose size equals the model column count; with 3 data columns that means 4 values.
	 */
	public void setDataArr(int index, Object... values) {
		Vector<Object> vector = new Vector<>();
		for (Object value : values) {
			vector.add(value);
		}
		setData(index, vector);
	}

	/**
	 * Adds a row of columnCount empty strings; zero or a negative count adds nothing.
	 */
	public void addData(int columnCount) {
		if (columnCount <= 0) {
			return;
		}
		Vector<String> rowData = new Vector<>();
		for (int i = 0; i < columnCount; i++) {
			rowData.add("");
		}
		addData(new Object[] { rowData });
	}

	public void addDataAll(Vector<Vector> data) {
		addDataAll(true, data);
	}

	/**
	 * A row with one value fewer than the model width gets selected inserted at index 0, which
	 * changes the caller's vector; a row of full width is added unchanged; rows of any other size
	 * are skipped. A null list adds nothing.
	 */
	public void addDataAll(boolean selected, Vector<Vector> data) {
		if (data == null) {
			return;
		}
		boolean fail = false;
		DefaultTableModel tableModel = ((DefaultTableModel) dataTable.getModel());
		for (Vector<Object> row : data) {
			if (!fail && row.size() != tableModel.getColumnCount() - 1) {
				fail = true;
			}
			if (row.size() == tableModel.getColumnCount() - 1) {
				row.add(0, selected);
				tableModel.addRow(row);
			} else if (row.size() == tableModel.getColumnCount()) {
				tableModel.addRow(row);
			}
		}
		if (fail) {
			error("新增的这一组数据里面有失败的情况，因为某一行数据的个数与原有数据列数不一致!");
		}
	}

	private void error(String message) {

	}

	/**
	 * Reads the Boolean in model column 0 for the given view row; rows outside the view range
	 * count as not selected.
	 */
	public boolean isSelect(int rowIndex) {
		if (rowIndex >= dataTable.getRowCount() || rowIndex < 0) {
			return false;
		}
		rowIndex = getRowIndex(rowIndex);
		DefaultTableModel tableModel = ((DefaultTableModel) dataTable.getModel());
		return (boolean) tableModel.getValueAt(rowIndex, 0);
	}

	/**
	 * Negative rows map to -1 so callers can stop early.
	 */
	private int getRowIndex(int row) {
		if (row < 0) {
			return -1;
		}
		return getDataTable().convertRowIndexToModel(row);
	}

	/**
	 * Rows outside the view range are ignored.
	 */
	public void setSelect(int rowIndex, boolean select) {
		if (rowIndex >= dataTable.getRowCount() || rowIndex < 0) {
			return;
		}
		rowIndex = getRowIndex(rowIndex);
		DefaultTableModel tableModel = ((DefaultTableModel) dataTable.getModel());
		tableModel.setValueAt(select, rowIndex, 0);
	}

	/**
	 * Nulls become "", the row is padded with "" to one less than the model width, and the select
	 * flag is inserted first, true only in select mode 0. For example, with 4 model columns, [a]
	 * becomes [flag, a, "", ""]. The caller's vector is changed, and longer rows are cut to the
	 * model width by DefaultTableModel.addRow.
	 */
	public void addData(Vector<Object> rowData) {
		for (int i = 0; i < rowData.size(); i++) {
			if (rowData.get(i) == null) {
				rowData.set(i, "");
			}
		}
		DefaultTableModel tableModel = ((DefaultTableModel) dataTable.getModel());
		while (tableModel.getColumnCount() > rowData.size() + 1) {
			rowData.add("");
		}
		rowData.add(0, dataTable.getSelect_mode() == 0);
		tableModel.addRow(rowData);
		// Each added row moves the view and the cell selection to the last row.
		this.scrollToBottom();
	}

	/**
	 * The vector must contain the select flag plus one value per data column; a vector of any
	 * other size changes nothing. A row index past the end is ignored.
	 */
	public void setData(int rowIndex, Vector<Object> data) {
		DefaultTableModel tableModel = ((DefaultTableModel) dataTable.getModel());
		if (rowIndex >= tableModel.getRowCount()) {
			return;
		}
		if (tableModel.getColumnCount() == data.size()) {
			rowIndex = getRowIndex(rowIndex);
			for (int i = 0; i < tableModel.getColumnCount(); i++) {
				tableModel.setValueAt(data.get(i), rowIndex, i);
			}
		}
		else
		{
			error("设置行数据失败，因为待设定的一行数据的个数与原有数据列数不一致!");
		}
		dataTable.repaint();
	}

	/**
	 * columnIndex is a model column, so 0 writes the select flag. Out-of-range or negative rows
	 * change nothing.
	 */
	public void setData(int rowIndex, int columnIndex, Object data) {
		DefaultTableModel tableModel = ((DefaultTableModel) dataTable.getModel());
		if (rowIndex >= tableModel.getRowCount() || columnIndex >= tableModel.getColumnCount()) {
			error("设置行数据失败，如果rowIndex或columnIndex越界!");
			return;
		}
		rowIndex = getRowIndex(rowIndex);
		if (rowIndex < 0) {
			return;
		}
		tableModel.setValueAt(data, rowIndex, columnIndex);
		dataTable.repaint();
	}

	/**
	 * The result starts with the select flag as text. A row past the end gives an empty vector and
	 * a negative row gives null.
	 */
	public Vector<String> getRowData(int rowIndex) {
		Vector<String> rowData = new Vector<>();
		DefaultTableModel tableModel = ((DefaultTableModel) dataTable.getModel());
		if (rowIndex >= tableModel.getRowCount()) {
			error("获取值失败，rowIndex越界");
			return rowData;
		}
		rowIndex = getRowIndex(rowIndex);
		if (rowIndex < 0) {
			return null;
		}
		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			Object value = tableModel.getValueAt(rowIndex, i);
			rowData.add(value == null ? null : value.toString());
		}
		return rowData;
	}

	/**
	 * Vector.clone copies only the outer list, so the row vectors are shared with the model; rows
	 * come in model order.
	 */
	public Vector<Vector> getAllData() {
		DefaultTableModel tableModel = ((DefaultTableModel) dataTable.getModel());
		return (Vector<Vector>) tableModel.getDataVector().clone();
	}

	/**
	 * Takes a view row and a model column. Integer, Long, Double and Float values are turned into
	 * text, other values are cast to String, and the result goes through ToolStr.nullToEmpty. Rows
	 * or columns past the end give "".
	 */
	public String getDataAt(int rowIndex, int columnIndex) {
		DefaultTableModel tableModel = ((DefaultTableModel) dataTable.getModel());
		if (rowIndex >= tableModel.getRowCount()) {
			error("获取值失败，rowIndex越界");
			return "";
		}
		if (columnIndex >= tableModel.getColumnCount()) {
			error("获取值失败，columnIndex越界");
			return "";
		}
		rowIndex = getRowIndex(rowIndex);
		if (rowIndex < 0) {
			return "";
		}
		Object value = tableModel.getValueAt(rowIndex, columnIndex);
		String strValue = "";
		if (value instanceof Integer) {
			strValue = Integer.toString((Integer) value);
		} else if (value instanceof Long) {
			strValue = Long.toString((Long) value);
		} else if (value instanceof Double) {
			strValue = Double.toString((Double) value);
		} else if (value instanceof Float) {
			strValue = Float.toString((Float) value);
		} else {
			strValue = (String) tableModel.getValueAt(rowIndex, columnIndex);
		}
		return ToolStr.nullToEmpty(strValue);
	}

	public String getMouseOnValue() {
		return getDataAt(mouseOnRow, mouseOnColumn);
	}

	/**
	 * Returns one string per row, or null when the column is past the end.
	 */
	public Vector<String> getDataOfColumn(int columnIndex) {
		Vector<String> data = new Vector<>();
		DefaultTableModel tableModel = ((DefaultTableModel) dataTable.getModel());
		if (columnIndex >= tableModel.getColumnCount()) {
			error("获取值失败，columnIndex越界");
			return null;
		}
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			data.add(getDataAt(i, columnIndex));
		}
		return data;
	}

	/**
	 * Converts the view row to a model row before removing it; rows past the view count are
	 * ignored.
	 */
	public void removeData(int rowIndex) {
		DefaultTableModel model = ((DefaultTableModel) dataTable.getModel());
		if (rowIndex < getDataCount()) {
			rowIndex = getRowIndex(rowIndex);
			model.removeRow(rowIndex);
		}
	}

	/**
	 * Walks backwards so removals do not shift rows still to be checked.
	 */
	public DataPanel removeDataSelected() {
		for (int i = getDataCount() - 1; i >= 0; i--) {
			if (isSelect(i)) {
				removeData(i);
			}
		}
		return this;
	}

	/**
	 * Drops every row and every hidden bucket; colour tags and writeIndex are left as they are.
	 */
	public void clear() {
		DefaultTableModel model = ((DefaultTableModel) dataTable.getModel());
		model.setRowCount(0);
		hideData.clear();
	}

	public void clear(int columnIndex) {
		for (int i = 0; i < getDataCount(); i++) {
			setData(i, columnIndex, "");
		}
	}

	/**
	 * Counts view rows, the same count the view-index methods check against.
	 */
	public int getDataCount() {
		return dataTable.getRowCount();
	}

	/**
	 * Set by setColumns to the number of data columns, without the select column; it is the stride
	 * of the cell keys.
	 */
	public int getColumnCount() {
		return dataTable.columnCount;
	}

	/**
	 * Expects one size per column name.
	 */
	public DataPanel setColumns(String[] columnNames, int[] sizes) {
		Vector<String> columnsTemp = new Vector<>();
		Vector<Integer> sizesTemp = new Vector<>();
		for (String column : columnNames) {
			columnsTemp.add(column);
		}
		for (Integer size : sizes) {
			sizesTemp.add(size);
		}
		initDataPanelInfo(columnsTemp, sizesTemp);
		// Stored after the table is built because initDataPanelInfo creates a new DataTable.
		dataTable.columnCount = columnNames.length;
		return this;
	}

	/**
	 * Skips column 0, so the result lines up with the data columns.
	 */
	public String[] getColumns() {
		int count = dataTable.getModel().getColumnCount();
		String[] columns = new String[count - 1];
		for (int i = 1; i < count; i++) {
			columns[i - 1] = dataTable.getColumnName(i);
		}
		return columns;
	}

	public int[] getSizes() {
		int count = dataTable.getModel().getColumnCount();
		int[] sizes = new int[count - 1];
		for (int i = 1; i < count; i++) {
			sizes[i - 1] = dataTable.getColumnModel().getColumn(i).getWidth();
		}
		return sizes;
	}

	/**
	 * Targets of the incremental export: set them, call startWrite, then flush as rows arrive, and
	 * finish with endWrite.
	 */
	public File csvFile;
	public File excelFile;
	public File txtFile;
	public int[] txtColumnIndex;
	public String txtSplit = ",";
	private ArrayList<String> txtContent = new ArrayList<>();
	private ArrayList<ArrayList<String>> excelContent = new ArrayList<>();
	private ArrayList<String[]> csvContent = new ArrayList<>();
	private CSVWriter csvWriter = null;

	/**
	 * Collects the rows added since the last flush, appends them to each configured file and
	 * empties the buffers. The CSV part uses the writer that startWrite opened. It returns true in
	 * every case.
	 */
	public boolean flush() {
		dealWriteContent();
		if (txtFile != null) {
			ToolGUI.writeFileAppend(txtContent, txtFile);
		}
		if (csvFile != null) {
			csvWriter.writeAll(csvContent);
			try {
				csvWriter.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (excelFile != null) {
			ToolGUI.writeInfoToExcelAppend(excelContent, excelFile.getAbsolutePath());
		}
		csvContent.clear();
		excelContent.clear();
		txtContent.clear();
		return true;
	}

	/**
	 * 提前设定将要导出的文件类型，如果需要多种文件备份请给各个类型赋值 写入文件（分别支持txt csv excel 在调用startWrite的前提下，使用该方法目前只创建文件，并不会写入信息，需要手动调用flush方法）
	 * endWrite后，所有的文件类型初始化
	 */
	public void startWrite() {
		if (txtFile != null) {
			ToolGUI.createFile(txtFile.getAbsolutePath());
		}
		if (excelFile != null) {
			ArrayList<ArrayList<String>> data = getListDataFromTable(false);
			String[] titleRow = new String[data.get(0).size()];
			int i = 0;
			for (String name : data.get(0)) {
				titleRow[i++] = name;
			}
			ToolGUI.createExcel(excelFile.getAbsolutePath(), "sheet1", titleRow);
		}
		if (csvFile != null) {
			ToolGUI.createFile(csvFile.getAbsolutePath());
			try {
				csvWriter = new CSVWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(csvFile), "GBK")));
				ArrayList<String[]> data = getArrayDataFromTable(false);
				// The file is started with the header row; flush writes the rows.
				csvWriter.writeNext(data.get(0));
				csvWriter.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the CSV writer and clears all three targets, so later flushes write nothing until new
	 * targets are set and startWrite runs again.
	 */
	public void endWrite() {
		if (csvWriter != null) {
			try {
				csvWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		excelFile = null;
		csvFile = null;
		txtFile = null;
	}

	// remove duplicate rows by column index
	public void uniqByColumn(int columnIndex) {
		ArrayList<String> values = new ArrayList<>();
		int index = 0;
		String value = "";
		while (index < getDataCount()) {
			// The column class comes from DataTableModel.getColumnClass, which uses the value in
			// row 0.
			Class<?> clz = dataTable.getColumnClass(columnIndex);
			if (clz.getName().equalsIgnoreCase("java.lang.String")) {
				value = (String) dataTable.getValueAt(index, columnIndex);
			} else if (clz.getName().equalsIgnoreCase("java.lang.Integer")) {
				value = Integer.toString((Integer) dataTable.getValueAt(index, columnIndex));
			} else if (clz.getName().equalsIgnoreCase("java.lang.Float")) {
				value = Float.toString((Float) dataTable.getValueAt(index, columnIndex));
			} else if (clz.getName().equalsIgnoreCase("java.lang.Double")) {
				value = Double.toString((Double) dataTable.getValueAt(index, columnIndex));
			} else if (clz.getName().equalsIgnoreCase("java.lang.Boolean")) {
				value = Boolean.toString((Boolean) dataTable.getValueAt(index, columnIndex));
			} else if (clz.getName().equalsIgnoreCase("java.lang.Byte")) {
				value = Byte.toString((Byte) dataTable.getValueAt(index, columnIndex));
			} else if (clz.getName().equalsIgnoreCase("java.util.Date")) {
				value = ToolGUI.dateToStr((java.util.Date) dataTable.getValueAt(index, columnIndex), "yyyy-MM-dd");
			} else if (clz.getName().equalsIgnoreCase("java.sql.Date")) {
				value = ToolGUI.dateToStr((java.util.Date) dataTable.getValueAt(index, columnIndex), "yyyy-MM-dd");
			}
			if (values.contains(value)) {
				removeData(index);
			} else {
				values.add(value);
				index++;
			}
		}
	}

	/**
	 * index is a model column where 0 is the select column; an index at or above getColumnCount()
	 * gives null.
	 */
	public String getColumnName(int index) {
		if (getColumnCount() <= index) {
			error("列索引越界，表格中没有这么多列!");
			return null;
		}
		DataTableModel model = (DataTableModel) dataTable.getModel();
		return model.getColumnName(index);
	}

	public int getSelectedRowsCount() {
		int count = 0;
		for (int i = 0; i < getDataCount(); i++) {
			if (isSelect(i)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Case-insensitive search of one column; a null value is never found.
	 */
	public boolean isDataIn(String value, int columnIndex) {
		if (value == null) {
			return false;
		}
		DefaultTableModel tableModel = ((DefaultTableModel) dataTable.getModel());
		if (columnIndex >= tableModel.getColumnCount()) {
			error("获取值失败，columnIndex越界");
			return false;
		}
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			if (value.equalsIgnoreCase(getDataAt(i, columnIndex))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares against every cell of the row, the select flag's text included, ignoring case.
	 */
	public boolean contains(int rIndex, String value) {
		// getRowData maps the view index to the model itself.
		if (rIndex < 0) {
			return false;
		}
		Vector<String> values = getRowData(rIndex);
		for (String v : values) {
			if (v != null && v.equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}

	// set data according to the key value of the specified line
	public void setData(String key, int keyIndex, int columnIndex, String data) {
		for (int i = 0; i < getDataCount(); i++) {
			if (key.equals(getDataAt(i, keyIndex))) {
				setData(i, columnIndex, data);
				break;
			}
		}
	}

	/**
	 * Sets every row's flag to select, whatever the select mode.
	 */
	public void selecteAll(boolean select) {
		for (int i = 0; i < getDataCount(); i++) {
			setSelect(i, select);
		}
	}

	public void reverseSelect() {
		for (int i = 0; i < getDataCount(); i++) {
			setSelect(i, !isSelect(i));
		}
	}

	/**
	 * A separator follows every item, the last one included.
	 */
	public DataPanel addMenuItems(JMenuItem... items) {
		for (JMenuItem item : items) {
			popupMenu.add(item);
			popupMenu.addSeparator();
		}
		return this;
	}

	/**
	 * 对某列进行设置排序
	 * 
	 * @param columnIndex
	 * @param incres
	 */
	public void sortByColumn(int columnIndex, boolean incres) {
		Vector<Vector> values = getAllData();
		if (values.size() > 1 && values.get(0).size() >= columnIndex) {
			clear();
			values.sort(new Comparator<Vector>() {
				@SuppressWarnings("unchecked")
				@Override
				public int compare(Vector v1, Vector v2) {
					Object o1 = v1.get(columnIndex), o2 = v2.get(columnIndex);
					if (o1 instanceof Integer) {
						int left = (Integer) o1, right = (Integer) o2;
						if (incres) {
							return Integer.compare(left, right);
						} else {
							return Integer.compare(right, left);
						}
					}
					if (o1 instanceof Double) {
						double left = (Double) o1, right = (Double) o2;
						if (incres) {
							return Double.compare(left, right);
						} else {
							return Double.compare(right, left);
						}
					}
					if (o1 instanceof Float) {
						float left = (Float) o1, right = (Float) o2;
						if (incres) {
							return Float.compare(left, right);
						} else {
							return Float.compare(right, left);
						}
					}
					if (o1 instanceof Long) {
						long left = (Long) o1, right = (Long) o2;
						if (incres) {
							return Long.compare(left, right);
						} else {
							return Long.compare(right, left);
						}
					}
					if (o1 instanceof Byte) {
						byte left = (Byte) o1, right = (Byte) o2;
						if (incres) {
							return Byte.compare(left, right);
						} else {
							return Byte.compare(right, left);
						}
					}
					return incres ? o1.toString().compareTo(o2.toString()) : o2.toString().compareTo(o1.toString());
				}
			});
			addVectorData(values);
		}
	}

	/**
	 * 对某列进行设置排序
	 * 
	 * @param columnIndex
	 * @param clazz
	 * @param decres
	 */
	public void sortByColumn(int columnIndex, Class clazz, boolean decres) {
		if (columnIndex < 1) {
			return;
		}
		Vector<Vector> values = getAllData();
		if (values.size() > 1 && values.get(0).size() >= columnIndex) {
			clear();
			values.sort(new Comparator<Vector>() {
				@SuppressWarnings("unchecked")
				@Override
				public int compare(Vector v1, Vector v2) {
					String o1 = v1.get(columnIndex).toString(), o2 = v2.get(columnIndex).toString();
					if (clazz.getName().contains("Double")) {
						double left = BaseUtils.getDouble(o1, 0), right = BaseUtils.getDouble(o2, 0);
						if (decres) {
							return Double.compare(right, left);
						} else {
							return Double.compare(left, right);
						}
					}
					if (clazz.getName().contains("Integer")) {
						int left = BaseUtils.getInt(o1, 0), right = BaseUtils.getInt(o2, 0);
						if (decres) {
							return Integer.compare(right, left);
						} else {
							return Integer.compare(left, right);
						}
					}
					if (clazz.getName().contains("Float")) {
						float left = BaseUtils.getFloat(o1, 0), right = BaseUtils.getFloat(o2, 0);
						if (decres) {
							return Float.compare(right, left);
						} else {
							return Float.compare(left, right);
						}
					}
					if (clazz.getName().contains("Long")) {
						long left = BaseUtils.getLong(o1, 0), right = BaseUtils.getLong(o2, 0);
						if (decres) {
							return Long.compare(right, left);
						} else {
							return Long.compare(left, right);
						}
					}
					if (clazz.getName().contains("Byte")) {
						byte left = BaseUtils.getByte(o1, (byte) 0), right = BaseUtils.getByte(o2, (byte) 0);
						if (decres) {
							return Byte.compare(right, left);
						} else {
							return Byte.compare(left, right);
						}
					}
					return decres ? o2.compareTo(o1) : o1.compareTo(o2);
				}
			});
			addVectorData(values);
		}
	}

	/**
	 * 隐藏下标为index的列
	 * 
	 * @param index
	 */
	public void hideColumn(int index) {
		TableColumn tc = this.getDataTable().getColumnModel().getColumn(index);
		tc.setMaxWidth(0);
		tc.setPreferredWidth(0);
		tc.setMinWidth(0);
		tc.setWidth(0);
		this.getDataTable().getTableHeader().getColumnModel().getColumn(index).setMaxWidth(0);
		this.getDataTable().getTableHeader().getColumnModel().getColumn(index).setMinWidth(0);
	}

	/**
	 * 隐藏下标为index的列
	 * 
	 * @param indexes
	 */
	public void hideColumns(int... indexes) {
		for (int index : indexes) {
			hideColumn(index);
		}
	}

	/**
	 * 设置列width
	 * 
	 * @param index
	 * @param width
	 */
	public void setColumnWidth(int index, int width) {
		TableColumn tc = this.getDataTable().getColumnModel().getColumn(index);
		tc.setMaxWidth(width);
		tc.setPreferredWidth(width);
		tc.setMinWidth(width);
		tc.setWidth(width);
		this.getDataTable().getTableHeader().getColumnModel().getColumn(index).setMaxWidth(width);
		this.getDataTable().getTableHeader().getColumnModel().getColumn(index).setMinWidth(width);
	}

	/**
	 * Listeners are attached to the table, not the panel, so the table must exist first.
	 */
	@Override
	public void addMouseListener(MouseListener listener) {
		dataTable.addMouseListener(listener);
	}

	/**
	 * select_mode controls the select column: 0 lets each row be ticked on its own and 1 keeps a
	 * single ticked row. editables is handed to the model by reference.
	 */
	public static class DataTable extends JCTable {

		private static final long serialVersionUID = -932919089995164508L;
		DataTableModel dataTableModel;
		public ArrayList<Integer> editables = new ArrayList<Integer>();
		int select_mode;

		public int getSelect_mode() {
			return select_mode;
		}

		public void setSelect_mode(int select_mode) {
			this.select_mode = select_mode;
		}

		public void setColumnEditable(int columnIndex, boolean ediable) {
			if (ediable) {
				if (!editables.contains(columnIndex)) {
					editables.add(columnIndex);
				}
			} else {
				editables.remove(Integer.valueOf(columnIndex));
			}
		}

		@SuppressWarnings({ "rawtypes" })
		public DataTable(Vector data, Vector columnNames) {
			// The sorter lets view rows differ from model rows, which is why the panel converts
			// indexes before each model access.
			dataTableModel = new DataTableModel(data, columnNames, editables);
			TableRowSorter<DataTableModel> tableRowSorter = new TableRowSorter<>(dataTableModel);
			this.setModel(dataTableModel);
			this.setRowSorter(tableRowSorter);
			this.setCellSelectionEnabled(true);
			initDataTableLayout();
		}

		/**
		 * Column 0 gets a checkbox header. Clicking it flips the header state and writes the new
		 * value into the flag of every model row, or only row 0 in select mode 1. The header
		 * starts ticked, so the first click clears every flag.
		 */
		private void initDataTableLayout() {
			// 表头的特殊处理
			DataTableHeaderCellRender renderer = new DataTableHeaderCellRender();// 表头单元渲染器
			DataTableCellRender dataTableCellRenderer = new DataTableCellRender();
			this.getColumnModel().getColumn(0).setHeaderRenderer(renderer);
			dataTableCellRenderer.setHorizontalAlignment(SwingConstants.LEFT);
			this.setDefaultRenderer(Object.class, dataTableCellRenderer);
			this.getTableHeader().addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (DataTable.this.getColumnModel().getColumnIndexAtX(e.getX()) == 0) {
						boolean b = !renderer.isSelected();
						renderer.setSelected(b);
						DataTable.this.getTableHeader().repaint();
						for (int i = 0; i < DataTable.this.getRowCount(); i++) {
							DataTable.this.getModel().setValueAt(b, i, 0);
							if (select_mode == 1) {
								break;
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Only the columns listed in editables can be edited; the list is shared with
	 * DataTable.setColumnEditable.
	 */
	public static class DataTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 2575363656170675982L;
		ArrayList<Integer> editables;

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public DataTableModel(Vector data, Vector columnNames, ArrayList<Integer> editables) {
			super(data, columnNames);
			this.editables = editables;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			if (editables.contains(column)) {
				return true;
			}
			return false;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Column 0 reports Boolean so it renders as a checkbox. Every other column takes its
			// class from row 0, so the result depends on what the first row holds. With no rows it
			// is Object.
			if (this.getRowCount() == 0)
				return columnIndex == 0 ? Boolean.class : Object.class;

			if (columnIndex == 0)
				return Boolean.class;

			if (columnIndex > 0 && columnIndex < this.getColumnCount()) {
				Object object = this.getValueAt(0, columnIndex);
				if (object != null)
					return object.getClass();
				return Object.class;
			}

			return Object.class;
		}
	}

	/**
	 * Returns itself for every header cell it renders, so its own ticked state is what the header
	 * shows.
	 */
	public static class DataTableHeaderCellRender extends JCCheckBox implements TableCellRenderer {
		private static final long serialVersionUID = 2621394196247436715L;
		private static final Color backColor = new Color(74, 152, 175);

		public DataTableHeaderCellRender() {
			this.setBorderPainted(false);
			this.setSelected(true);
			this.setBackground(backColor);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			return this;
		}
	}

	public static class DataTableCellRender extends CTableCellRenderer {
		private static final long serialVersionUID = -7709417703317509468L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			return this;
		}
	}

	/**
	 * Holds the table that existed when it was created; initDataPanelInfo creates a new listener
	 * for each new table.
	 */
	public static class DataTableMouseListener extends MouseAdapter {

		private DataPanel dataPanel;
		private DataTable dataTable;

		public DataTableMouseListener(DataPanel dataPanel) {
			this.dataPanel = dataPanel;
			dataTable = dataPanel.getDataTable();
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			// The tooltip shows the number of view rows.
			dataPanel.getDataTable().setToolTipText("<html><p><font face = \"微软雅黑\" size = \"3\" >共" + dataTable.getRowCount() + "条数据!</font></p></html>");
		}

		/**
		 * A click in column 0 flips the flag in mode 0; in mode 1 it ticks the clicked row and
		 * clears every other row. JTable.setValueAt takes view indexes, so the sorter order is
		 * respected.
		 */
		@Override
		public void mouseClicked(MouseEvent e) {
			int row = dataTable.rowAtPoint(e.getPoint());
			int col = dataTable.columnAtPoint(e.getPoint());
			if (col == 0 && row >= 0) {
				boolean b = (Boolean) dataTable.getValueAt(row, 0);
				if (dataTable.getSelect_mode() == 0) {
					dataTable.setValueAt(!b, row, 0);
				} else if (dataTable.getSelect_mode() == 1) {
					dataTable.setValueAt(true, row, 0);
					for (int i = 0; i < dataTable.getRowCount(); i++) {
						if (i != row) {
							dataTable.setValueAt(false, i, 0);
						}
					}
					return;
				}
			}
		}

		/**
		 * Records the cell under the mouse for the menu actions, then opens the popup on a
		 * right-button release when showMenu is set.
		 */
		@Override
		public void mouseReleased(MouseEvent e) {
			// 现在的位置
			dataPanel.mouseOnRow = dataTable.rowAtPoint(e.getPoint());
			dataPanel.mouseOnColumn = dataTable.columnAtPoint(e.getPoint());
			if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 && dataPanel.showMenu) {
				dataPanel.logItem.setVisible(dataPanel.seeLog);
				dataPanel.popupMenu.show(dataTable, e.getX(), e.getY());
			}
		}
	}

	/**
	 * page is the current page number, starting at 1. Implementations load the data and return
	 * true on success, and only then does DataPanel change page and the label.
	 */
	public static abstract class PageStrategy {
		public int page;

		public abstract boolean priorPage();

		public abstract boolean nextPage();

		public abstract void initPage();

		public abstract boolean jumpPage(int page);
	}

	public PageStrategy pageStrategy;

	/**
	 * The label shows the next number before page is raised; there is no upper bound here, so the
	 * strategy decides whether a next page exists.
	 */
	public void nextPage() {
		if (pageStrategy.nextPage()) {
			currentPage.setText("第 " + (pageStrategy.page + 1) + " 页");
			pageStrategy.page++;
		}

	}

	/**
	 * At page 1 or below the strategy is not asked at all.
	 */
	public void priorPage() {
		if (pageStrategy.page <= 1) {
			return;
		}
		if (pageStrategy.priorPage()) {
			currentPage.setText("第 " + (pageStrategy.page - 1) + " 页");
			pageStrategy.page--;
		}
	}

	/**
	 * The strategy may set page during initPage; the label then shows whatever page it left.
	 */
	public void initPage() {
		pageStrategy.initPage();
		currentPage.setText("第 " + (pageStrategy.page) + " 页");
	}

	public void jumpPage(int page) {
		if (pageStrategy.jumpPage(page)) {
			pageStrategy.page = page;
			currentPage.setText("第 " + pageStrategy.page + " 页");
		}

	}

	public void clearLog() {
		for (int i = 0; i < getDataCount(); i++) {
			setData(i, logIndex, "");
		}
	}

	/**
	 * Column that log, successLog, errorLog and getLog use; it defaults to 0, the select column,
	 * so callers set it to a data column.
	 */
	public int logIndex;
	protected BJScrollPane scrollPane;
	/**
	 * Hidden rows by bucket number; each stored row keeps its select flag.
	 */
	private HashMap<Integer, Vector<Vector>> hideData = new HashMap<Integer, Vector<Vector>>();
	/**
	 * Text placed before and after every description set through setDes.
	 */
	public String desHead = "";
	public String desTail = "";
	/**
	 * One search strategy per panel; the search menu items reset it before handing it to
	 * FindFrame.
	 */
	private TableFindStrategy strategy;
	public boolean rightKeyEnable;

	/**
	 * search tags every matching cell with the error colour and records matching view rows; next
	 * and prior cycle through those rows and scroll to them. search itself does not clear earlier
	 * matches or tags.
	 */
	public class TableFindStrategy implements FindFrame.FindStrategy {
		public DataPanel dataPanel;
		public int rowIndex;
		public ArrayList<Integer> rows = new ArrayList<>();
		public int columnIndex = -1;

		public TableFindStrategy(DataPanel dataPanel) {
			this.dataPanel = dataPanel;
		}

		@Override
		public int search(String key) {
			// A blank key marks nothing but still reports the rows already recorded.
			if (StringUtils.isNotBlank(key)) {
				for (int i = 0; i < dataPanel.getDataCount(); i++) {
					boolean find = false;
					// A columnIndex of 0 or below searches data columns 1 to getColumnCount();
					// otherwise only that column.
					if (columnIndex <= 0) {
						for (int j = 1; j <= dataPanel.getColumnCount(); j++) {
							String value = dataPanel.getDataAt(i, j);
							if (value.contains(key)) {
								dataPanel.error(i, j);
								find = true;
							}
						}
					} else {
						String value = dataPanel.getDataAt(i, columnIndex);
						if (value.contains(key)) {
							dataPanel.error(i, columnIndex);
							find = true;
						}
					}
					// A row is recorded once per search even when several of its cells match.
					if (find) {
						dataPanel.strategy.rows.add(i);
					}
				}
				dataPanel.dataTable.repaint();
			}
			if (!dataPanel.strategy.rows.isEmpty()) {
				MessageReport.msgtip("共找到：" + dataPanel.strategy.rows.size() + "匹配点，请点击下一个或者上一个进行详细查找");
			}
			return dataPanel.strategy.rows.size();
		}

		/**
		 * Scrolls to the current match, then moves the cursor forward with wrap-around; with 3
		 * matches it goes 0, 1, 2, 0. It always returns false.
		 */
		@Override
		public boolean next() {
			if (rows.size() > rowIndex) {
				dataPanel.scrollToTableIndex(rows.get(rowIndex));
				rowIndex = (rowIndex + 1) % rows.size();
			}
			return false;
		}

		/**
		 * Scrolls to the current match, then moves the cursor back with wrap-around; from 0 with 3
		 * matches it goes to 2. It always returns false.
		 */
		@Override
		public boolean prior() {
			if (rows.size() > rowIndex) {
				dataPanel.scrollToTableIndex(rows.get(rowIndex));
				rowIndex = (rowIndex - 1 + rows.size()) % rows.size();
			}
			return false;
		}

	}
}
