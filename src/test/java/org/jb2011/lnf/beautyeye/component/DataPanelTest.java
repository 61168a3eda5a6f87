/*
 * Drives DataPanel through its public methods, its popup menu and synthetic mouse events. It
 * checks row data, check-box selection, hiding, sorting, colour tags, the keyword dialog and
 * paging. The panel and menu helpers are shared: the file and find tests build their panels and
 * find menu items through them. In getDataList and getDataAt the name column is 1, score is 2 and
 * log is 3.
 */
package org.jb2011.lnf.beautyeye.component;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DataPanelTest {

	/**
	 * Builds a panel with the columns name, score and log, each 100 wide, and adds one row per
	 * comma-separated string.
	 */
	public static DataPanel panel(String... rows) {
		DataPanel panel = new DataPanel("t");
		panel.setColumns(new String[] { "name", "score", "log" }, new int[] { 100, 100, 100 });
		for (String row : rows) {
			// The -1 limit keeps trailing empty fields, so "张三,1," gives three cells with an empty
			// log. The cast passes the array itself as the varargs array.
			panel.addData((Object[]) row.split(",", -1));
		}
		return panel;
	}

	public static JMenuItem menu(DataPanel panel, String text) {
		// Scans only the popup menu's direct children, matching on label text. An item inside a
		// submenu is not found, and a missing label fails with the label as the message.
		for (Component item : panel.popupMenu.getComponents()) {
			if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
				return (JMenuItem) item;
			}
		}
		throw new AssertionError(text);
	}

	static Color foreground(DataPanel panel, int row, int column) {
		DataPanel.DataTable table = panel.getDataTable();
		// Runs the table's own renderer preparation for the cell, so the colour includes any tag
		// or selection styling the table applies.
		return table.prepareRenderer(table.getCellRenderer(row, column), row, column).getForeground();
	}

	@Test(timeout = 20000)
	public void rowsAddSelectHideSortUniqueAndLog() {
		DataPanel panel = panel("b,2", "a,1", "c,3", "a,9");
		// Each added row starts checked, so four rows leave the selection model covering indices 0
		// to 3.
		assertEquals(3, panel.getDataTable().getSelectionModel().getMaxSelectionIndex());
		// Tells the panel which column holds the log; successLog and errorLog write there later.
		panel.logIndex = 3;
		assertEquals(4, panel.getSelectedRowsCount());
		assertEquals("", panel.getDataAt(0, 3));
		panel.setData(1, 2, "5");
		assertEquals("5", panel.getDataAt(1, 2));
		// Flips every check box: with all four checked, none are left.
		panel.selectRevert();
		assertTrue(panel.isSelectEmpty());
		panel.setSelectContains(1, "c", true);
		assertEquals(Arrays.asList("c"), panel.getDataList(1, true));
		panel.selectAll();
		// Keeps the first row for each name. The second "a" (score 9) goes, and the kept "a" still
		// has the score 5 set above.
		panel.uniqByColumn(1);
		assertEquals(Arrays.asList("b", "a", "c"), panel.getDataList(1, false));
		assertEquals("5", panel.getDataAt(1, 2));
		panel.sortByColumn(1, true);
		assertEquals(Arrays.asList("a", "b", "c"), panel.getDataList(1, false));
		panel.setSelect(1, false);
		// With b unchecked, hideRowSelect(false) hides the unchecked rows and leaves a and c.
		panel.hideRowSelect(false);
		assertEquals(Arrays.asList("a", "c"), panel.getDataList(1, false));
		// The hidden row comes back at the end of the list, so b follows c. A second call adds no
		// duplicate, and b stays unchecked.
		panel.showData(true, -1);
		panel.showData(true, -1);
		assertEquals(Arrays.asList("a", "c", "b"), panel.getDataList(1, false));
		assertEquals(Arrays.asList("a", "c"), panel.getDataList(1, true));
		// Together these two calls hide c and b and leave a. showData(true, 2) then restores both
		// in the order a, c, b.
		panel.hideRowsContains("c", 2, true, 1);
		panel.hideRowsEqual(1, "b", 2, true);
		assertEquals(Arrays.asList("a"), panel.getDataList(1, false));
		panel.showData(true, 2);
		assertEquals(Arrays.asList("a", "c", "b"), panel.getDataList(1, false));
		panel.removeData(2);
		// With selectError set and count 2 as the total, one success and one failure leave only c
		// checked. The progress text then reads 2/2.
		panel.selectError = true;
		panel.count = 2;
		panel.successLog(0, "ok");
		panel.errorLog(1, "bad");
		assertEquals(Arrays.asList("ok", "bad"), panel.getDataList(3, false));
		assertEquals(Arrays.asList("c"), panel.getDataList(1, true));
		assertEquals("执行完毕；当前进度：成功：1；失败：1；总体进度：2/2", panel.showProcess().descriptionLabel.getText());
	}

	@Test(timeout = 20000)
	public void selectModeOneKeepsOneRow() throws Exception {
		DataPanel panel = panel("a", "b", "c");
		// In mode 1 only the first row stays checked, and a row added later comes in unchecked.
		panel.setSelectMode(1);
		assertEquals(Arrays.asList("a"), panel.getDataList(1, true));
		panel.addData("d");
		assertFalse(panel.isSelect(3));
		DataPanel.DataTable table = panel.getDataTable();
		// A click at (1, 60) falls on the row holding c, and in mode 1 the single check moves
		// there from a.
		SwingUtilities.invokeAndWait(() -> BaseFrameTest.click(table, 1, 60));
		assertEquals(Arrays.asList("c"), panel.getDataList(1, true));
		// the header check box starts checked: the first click unchecks, the second checks
		panel.unSelctAll();
		for (int i = 0; i < 2; i++) {
			SwingUtilities.invokeAndWait(() -> BaseFrameTest.click(table.getTableHeader(), 5, 5));
		}
		assertEquals(Arrays.asList("a"), panel.getDataList(1, true));
	}

	// After a header sort, clearing or hiding every row leaves a table that takes new rows
	@Test(timeout = 20000)
	public void clearAndHideAllAfterAHeaderSort() throws Exception {
		DataPanel panel = panel("b,2", "a,1");
		// Sorts through the JTable's row sorter instead of sortByColumn, so view and model indices
		// differ for the steps below.
		panel.getDataTable().getRowSorter().toggleSortOrder(1);
		// Runs the menu action on the event thread, as a real click would.
		SwingUtilities.invokeAndWait(() -> menu(panel, "清空所有数据").doClick());
		panel.addData("c", "3");
		assertEquals(Arrays.asList("c"), panel.getDataList(1, false));
		// Hides the only row. The count after adding d is 1, so a hidden row is not counted.
		panel.hideRowsEqual(1, "c", 2, true);
		panel.addData("d", "4");
		assertEquals(1, panel.getDataCount());
		assertEquals(Arrays.asList("d"), panel.getDataList(1, false));
	}

	// In the README's frame, a right-click anywhere in an empty table's area opens the menu
	@Test(timeout = 20000)
	public void rightClickOnAnEmptyTableOpensTheMenu() throws Exception {
		// The fixed frame size and the bounds give the table room, so the point (200, 200) lies in
		// its empty area.
		BaseFrame frame = new BaseFrame().fixedSize(600, 400);
		DataPanel panel = panel();
		panel.bounds(0, 0, 585, 360);
		frame.addComponents(panel);
		// A MOUSE_RELEASED marked as a popup trigger with BUTTON3, at (200, 200) on the table.
		MouseEvent rightClick = new MouseEvent(panel.getDataTable(), MouseEvent.MOUSE_RELEASED, 0, 0, 200, 200, 1, true, MouseEvent.BUTTON3);
		SwingUtilities.invokeAndWait(frame::showFrame);
		SwingUtilities.invokeAndWait(() -> {
			// Confirms that the point really hits the table, not a component behind it, before the
			// event is dispatched.
			assertSame(panel.getDataTable(), SwingUtilities.getDeepestComponentAt(panel, 200, 200));
			panel.getDataTable().dispatchEvent(rightClick);
			assertTrue(panel.popupMenu.isVisible());
			frame.dispose();
		});
	}

	// After a header sort, indices name the rows shown; exports read each row's own flag
	@Test(timeout = 20000)
	public void sortedRowsHideContainAndExport() {
		DataPanel panel = panel("b,2", "a,1", "c,3");
		// The view order becomes a, b, c, so index 1 names b, and setSelect unchecks it.
		// contains(0, "a") reads view row 0.
		panel.getDataTable().getRowSorter().toggleSortOrder(1);
		panel.setSelect(1, false);
		assertTrue(panel.contains(0, "a"));
		// The exports start with a header row: three rows give 4 entries. With b unchecked, entry
		// 1 of the checked export is a, and its index 0 is the name.
		assertEquals("a", panel.getArrayDataFromTable(true).get(1)[0]);
		assertEquals("a", panel.getListDataFromTable(true).get(1).get(0));
		assertEquals(4, panel.getArrayDataFromTable(false).size());
		// Hides view row 0, which is a, and showData(true, 5) puts it back in its sorted place.
		panel.hideRow(0, 5);
		panel.showData(true, 5);
		assertEquals(Arrays.asList("a", "b", "c"), panel.getDataList(1, false));
	}

	// Numbers sort ascending with incres, and equal numbers keep their order
	@Test(timeout = 20000)
	public void sortByNumberColumn() {
		DataPanel panel = panel();
		// i % 3 puts the Integers 0, 1, 2, 0, … in score. Forty rows give 14 zeros, 13 ones and 13
		// twos.
		for (int i = 0; i < 40; i++) {
			panel.addData("n" + i, i % 3, "");
		}
		panel.sortByColumn(2, true);
		// The zeros come first in insertion order, as n0, n3, n6. Row 39 holds a 2, read back as
		// the string "2".
		assertEquals(Arrays.asList("n0", "n3", "n6"), panel.getDataList(1, false).subList(0, 3));
		assertEquals("2", panel.getDataAt(39, 2));
	}

	// Data-only rows are kept, and full rows get no flag appended
	@Test(timeout = 20000)
	public void addDataAllTakesDataOnlyAndFullRows() {
		DataPanel panel = panel();
		Vector<Vector> rows = new Vector<>();
		rows.add(new Vector<>(Arrays.asList("a", "1", "")));
		rows.add(new Vector<>(Arrays.asList(false, "b", "2", "")));
		// Row a has three cells and no flag, and comes in checked. Row b begins with false, so it
		// stays unchecked.
		panel.addDataAll(true, rows);
		assertEquals(Arrays.asList("a", "b"), panel.getDataList(1, false));
		assertEquals(Arrays.asList("a"), panel.getDataList(1, true));
	}

	// errorRow / errorColumn store the error colour
	@Test(timeout = 20000)
	public void coloursAndTags() {
		DataPanel panel = panel("a,1,x", "b,2,y");
		// Clearing the selection keeps the selection highlight out of the renderer colours
		// compared below.
		panel.getDataTable().clearSelection();
		Color plain = foreground(panel, 0, 2);
		// warn, errorRow and errorColumn each return the panel, so they chain. Column 3, log,
		// turns to the error colour in every row.
		panel.warn(0, 1).errorRow(1).errorColumn(3);
		assertEquals(ComponentConst.warnF, foreground(panel, 0, 1));
		assertEquals(ComponentConst.errorF, foreground(panel, 1, 2));
		assertEquals(ComponentConst.errorF, foreground(panel, 0, 3));
		// The tag menu items act on the cell at mouseOnRow and mouseOnColumn, set here by hand
		// since no mouse moves.
		panel.mouseOnRow = 0;
		panel.mouseOnColumn = 2;
		menu(panel, "打标记").doClick();
		assertEquals(ComponentConst.errorF, foreground(panel, 0, 2));
		menu(panel, "取消标记").doClick();
		assertEquals(plain, foreground(panel, 0, 2));
		panel.mouseOnColumn = 0;
		menu(panel, "打标记").doClick();
		// Tagging column 0 puts no entry with key 0 in corlorMap.
		assertFalse(panel.getDataTable().corlorMap.containsKey(0));
		menu(panel, "取消所有标记").doClick();
		assertEquals(plain, foreground(panel, 0, 1));
		assertEquals(plain, foreground(panel, 1, 3));
	}

	// 关键词选中 asks for the keyword and selects only the rows holding it
	@Test(timeout = 30000)
	public void keywordSelectAsksForTheKeyword() throws Exception {
		DataPanel panel = panel("apple", "banana", "pineapple");
		panel.unSelctAll();
		panel.mouseOnColumn = 1;
		// The menu opens a content frame. Its input field and submit button are found by field
		// name and driven on the event thread.
		menu(panel, "关键词选中").doClick();
		BaseFrame.ContentFrame content = BaseFrameTest.waitContentFrame();
		SwingUtilities.invokeAndWait(() -> {
			((BJTextField) BaseFrameTest.field(content, "contentSimInput")).setText("apple");
			BaseFrameTest.click(BaseFrameTest.field(content, "submit"));
		});
		// The selection happens after submit returns, so this polls for up to five seconds until
		// both matches are checked.
		for (int i = 0; i < 50 && panel.getSelectedRowsCount() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(Arrays.asList("apple", "pineapple"), panel.getDataList(1, true));
		menu(panel, "关键词选中").doClick();
		BaseFrame.ContentFrame cancelled = BaseFrameTest.waitContentFrame();
		SwingUtilities.invokeAndWait(() -> BaseFrameTest.click(BaseFrameTest.field(cancelled, "cancel")));
		// After cancel there is no change to poll for. The fixed second gives any late selection
		// time to appear before the check.
		Thread.sleep(1000);
		assertEquals(Arrays.asList("apple", "pineapple"), panel.getDataList(1, true));
	}

	/**
	 * A PageStrategy with three pages: nextPage refuses on page 3, and jumpPage refuses anything
	 * outside 1 to 3. asked records the last jump request. A prior click on page 1 still leaves
	 * page at 1, so the panel keeps page at 1 or more even though priorPage always returns true.
	 */
	static class Pages extends DataPanel.PageStrategy {
		int asked;

		public boolean priorPage() {
			return true;
		}

		public boolean nextPage() {
			return page < 3;
		}

		public void initPage() {
			page = 1;
		}

		public boolean jumpPage(int page) {
			asked = page;
			return page >= 1 && page <= 3;
		}
	}

	// 跳转到 jumps to the page asked for, and the label shows it
	@Test(timeout = 20000)
	public void pagingByLabelsAndJumpButton() {
		DataPanel panel = new DataPanel("t", true);
		// The panel is built with the two-argument constructor, and the test then clicks its
		// paging buttons and reads its paging labels.
		panel.setColumns(new String[] { "name" }, new int[] { 100 });
		Pages pages = new Pages();
		panel.pageStrategy = pages;
		panel.initPage();
		BaseFrameTest.click(panel.priorPage);
		assertEquals(1, pages.page);
		BaseFrameTest.click(panel.nextPage);
		assertEquals("第 2 页", panel.currentPage.getText());
		panel.pageInput.setText("3");
		BaseFrameTest.click(panel.jumpBtn);
		assertEquals(3, pages.asked);
		assertEquals(3, pages.page);
		assertEquals("第 3 页", panel.currentPage.getText());
		// On page 3 nextPage returns false, so this click changes nothing. The jump to 9 is
		// refused by jumpPage, and the label stays at 3.
		BaseFrameTest.click(panel.nextPage);
		panel.pageInput.setText("9");
		BaseFrameTest.click(panel.jumpBtn);
		assertEquals("第 3 页", panel.currentPage.getText());
		BaseFrameTest.click(panel.priorPage);
		assertEquals(2, pages.page);
		assertEquals("第 2 页", panel.currentPage.getText());
	}
}
