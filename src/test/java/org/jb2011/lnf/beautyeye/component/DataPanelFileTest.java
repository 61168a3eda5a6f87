/*
 * Checks a DataPanel's file export and import against real files in a temporary folder. One test
 * exports three rows to xlsx, txt and csv, then imports the xlsx and the csv into a fresh panel.
 * The other streams rows to txt, csv and xlsx between startWrite and endWrite. Writes and imports
 * finish in the background, so each check first polls with await and then asserts, and the
 * assertion shows what differs. The helpers read rows back through getDataStr, opencsv and the
 * workbook reader.
 */
package org.jb2011.lnf.beautyeye.component;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import au.com.bytecode.opencsv.CSVReader;
import testutil.Dialogs;

public class DataPanelFileTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so names such as out.xlsx
	 * never collide between tests.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Waits for a background write or import; the assertions after it tell what went wrong. */
	static void await(Callable<Boolean> done) throws Exception {
		// Tries at most 100 times, 100 ms apart, which is about ten seconds, and returns silently
		// on timeout. An exception from the check, such as a file not yet present, counts as not
		// done.
		for (int i = 0; i < 100; i++) {
			try {
				if (done.call()) {
					return;
				}
			} catch (Exception e) {
				// not written yet
			}
			Thread.sleep(100);
		}
	}

	static List<String> lastRows(DataPanel panel, int count) {
		// Renders columns 1, 2 and 3 of each row joined by "|". The sublist keeps only the last
		// count rows: for 5 rows and count 2 it keeps indices 3 and 4. Math.max keeps the start at
		// 0 when there are fewer rows than asked.
		ArrayList<String> rows = panel.getDataStr(new int[] { 1, 2, 3 }, "|", false);
		return rows.subList(Math.max(0, rows.size() - count), rows.size());
	}

	static List<String[]> readCsv(File file) throws Exception {
		// The csv is read as GBK so that the Chinese names compare equal to the strings the panel
		// was given.
		try (CSVReader reader = new CSVReader(new InputStreamReader(new FileInputStream(file), "GBK"))) {
			List<String[]> rows = reader.readAll();
			// Cuts each row to three cells, and pads with null where a row is shorter, so only
			// name, score and log are compared.
			rows.replaceAll(row -> Arrays.copyOf(row, 3));
			return rows;
		}
	}

	static int excelRows(File file) {
		// Counts the valid rows of the first sheet. Both tests expect one more than the data rows
		// written: 3 for two rows and 5 for four.
		return new ToolGUI.RenrifenWorkBook(file.getAbsolutePath()).getSheetByIndex(0).getValidRows().size();
	}

	@Test(timeout = 60000)
	public void exportsSelectedRowsAndImportsThemBack() throws Exception {
		DataPanel panel = DataPanelTest.panel("张三,1,", "李四,2,x", "skip,3,y");
		// Unchecks the third row, skip. The checked-row xlsx then holds two data rows, while the
		// csv from the menu holds all three.
		panel.setSelect(2, false);
		File xlsx = new File(dir.getRoot(), "out.xlsx"), txt = new File(dir.getRoot(), "out.txt");
		File csv = new File(dir.getRoot(), "out.csv");
		// the quiet export keeps to the checked rows, the menu's export takes every row
		panel.writeDataToExcelQuitely(xlsx.getAbsolutePath(), true);
		// Writes columns 2 then 1 joined by "-", so each line reads score-name, as in "1-张三". The
		// txt holds all three rows, skip included.
		panel.writeDataToTxtQuitely(txt.getAbsolutePath(), new int[] { 2, 1 }, "-");
		DataPanelTest.menu(panel, "导出数据到csv").doClick();
		// The save dialog gets a path with no extension, and the later import reads out.csv, so
		// the export is expected to add the suffix.
		Dialogs.choose(new File(dir.getRoot(), "out"));
		assertEquals("文件写入完毕!", Dialogs.answer(JOptionPane.OK_OPTION, 10000));
		await(() -> Files.readAllLines(txt.toPath()).size() == 3);
		assertEquals(Arrays.asList("1-张三", "2-李四", "3-skip"), Files.readAllLines(txt.toPath()));
		await(() -> excelRows(xlsx) == 3);

		// Only the last rows are compared, and the count is checked with >=, so the checks hold
		// whatever else the panel holds around an import.
		DataPanel imported = DataPanelTest.panel();
		DataPanelTest.menu(imported, "导入数据").doClick();
		Dialogs.choose(xlsx);
		List<String> expected = Arrays.asList("张三|1|", "李四|2|x");
		await(() -> lastRows(imported, 2).equals(expected));
		assertEquals(expected, lastRows(imported, 2));
		// The count taken before the csv import lets the next wait tell when the three csv rows
		// have landed on top of the xlsx ones.
		int count = imported.getDataCount();
		DataPanelTest.menu(imported, "导入数据").doClick();
		Dialogs.choose(csv);
		List<String> all = Arrays.asList("张三|1|", "李四|2|x", "skip|3|y");
		await(() -> imported.getDataCount() >= count + 3 && lastRows(imported, 3).equals(all));
		assertTrue(imported.getDataCount() >= count + 3);
		assertEquals(all, lastRows(imported, 3));
	}

	@Test(timeout = 30000)
	public void streamingWriteAppendsOnlyNewRowsUntilEnd() throws Exception {
		DataPanel panel = DataPanelTest.panel("z,0");
		// With the three file fields set, startWrite writes the existing row z,0 to each file.
		// Each flush after it appends only the rows added since the last flush.
		panel.txtFile = new File(dir.getRoot(), "s.txt");
		// The txt takes columns 1 and 2 joined by "|". The csv and xlsx also get a header row.
		panel.txtColumnIndex = new int[] { 1, 2 };
		panel.txtSplit = "|";
		panel.csvFile = new File(dir.getRoot(), "s.csv");
		panel.excelFile = new File(dir.getRoot(), "s.xlsx");
		File txt = panel.txtFile, csv = panel.csvFile, xlsx = panel.excelFile;
		panel.startWrite();
		panel.addData("a", "1");
		panel.addData("张", "2");
		panel.flush();
		panel.addData("c", "3");
		panel.flush();
		panel.endWrite();
		// Row d comes after endWrite, so no file gets it: the txt ends at c|3 and the csv has a
		// header plus four rows.
		panel.addData("d", "4");
		panel.flush();
		assertEquals(Arrays.asList("z|0", "a|1", "张|2", "c|3"), Files.readAllLines(txt.toPath()));
		List<String[]> rows = readCsv(csv);
		assertEquals(5, rows.size());
		assertArrayEquals(new String[] { "name", "score", "log" }, rows.get(0));
		// Row 3 of the csv comes after the header, z and a, and its empty log cell reads back as
		// "".
		assertArrayEquals(new String[] { "张", "2", "" }, rows.get(3));
		assertArrayEquals(new String[] { "c", "3", "" }, rows.get(4));
		assertEquals(5, excelRows(xlsx));
	}
}
