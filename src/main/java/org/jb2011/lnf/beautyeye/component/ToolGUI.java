/*
 * Gathers static helpers for the component code: text measurement, date and string wrappers,
 * running work on the JavaFX thread, Swing file choosers, and txt, csv and Excel writing. Excel
 * appends reopen the whole workbook from disk, add rows after its last existing row, and write it
 * back to the same path. The file must therefore already exist, for example from createExcel.
 * RenrifenWorkBook, RenrifenSheet and RenrifenRow read a sheet as display text and keep only rows
 * that hold some value.
 */
package org.jb2011.lnf.beautyeye.component;

import au.com.bytecode.opencsv.CSVWriter;
import com.renrifen.gui.utils.DateUtils;
import com.renrifen.gui.utils.FileUtils;
import com.renrifen.gui.utils.StringUtils;
import com.renrifen.http.LogicHttp;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileNameExtensionFilter;

import javafx.application.Platform;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 组件共用的工具方法：文字尺寸、日期、字符串、文件选择、txt/csv/excel 读写。
 */
public class ToolGUI {

	/** csv 的编码，DataPanel 以同一编码读入和流式写出 csv */
	private static final String CSV_CHARSET = "GBK";

	public static void addComponents(Container container, JComponent... components) {
		for (JComponent component : components) {
			container.add(component);
		}
	}

	/**
	 * 文字在该控件字体下的宽高
	 */
	public static Dimension getSize(JComponent component, String text) {
		FontMetrics metrics = component.getFontMetrics(component.getFont());
		// A null text is measured as "", giving width 0. The height is that of a single line.
		return new Dimension(metrics.stringWidth(text == null ? "" : text), metrics.getHeight());
	}

	/**
	 * 文字在标签当前宽度下所需的高度：每个"\n"分出的行按宽度折行后累计行数
	 */
	public static int getMultiLineHeight(JLabel label, String text) {
		FontMetrics metrics = label.getFontMetrics(label.getFont());
		// The width is 0 before the label is laid out. Each text line then counts as exactly one
		// line.
		int width = label.getWidth();
		int lines = 0;
		// A limit of -1 keeps a trailing empty line, so "a\n" counts as two lines.
		for (String line : (text == null ? "" : text).split("\n", -1)) {
			int lineWidth = metrics.stringWidth(line);
			if (width > 0 && lineWidth > width) {
				// This is ceiling division of pixel widths. A 250-pixel line in a 100-pixel label
				// gives (250 + 99) / 100 = 3 lines. Word boundaries are not taken into account.
				lines += (lineWidth + width - 1) / width;
			} else {
				lines++;
			}
		}
		return lines * metrics.getHeight();
	}

	/**
	 * @param pattern 为null时使用 yyyy-MM-dd HH:mm:ss
	 */
	public static String dateToStr(Date date, String pattern) {
		return DateUtils.dateToStr(date, pattern);
	}

	/**
	 * @param pattern 为null时使用 yyyy-MM-dd HH:mm:ss
	 */
	public static Date strToDate(String text, String pattern) {
		return DateUtils.strToDate(text, pattern);
	}

	/**
	 * 暂停指定的秒数
	 */
	public static void delay(int seconds) {
		try {
			// The long multiply avoids int overflow for waits over about 2,147,483 seconds.
			Thread.sleep(seconds * 1000L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static boolean isNotBlank(String text) {
		return StringUtils.isNotBlank(text);
	}

	public static ArrayList<String> split(String text, String separator) {
		return StringUtils.split(text, separator);
	}

	public static HashSet<String> splitForSet(String text, String separator) {
		// Duplicate pieces collapse into one, and their order is lost.
		return new HashSet<>(StringUtils.split(text, separator));
	}

	/**
	 * "key=value" 形式的字符串转为map
	 */
	public static HashMap<String, String> toMap(String... params) {
		return LogicHttp.toMap(params);
	}

	/**
	 * 在JavaFX线程中执行并等待其结束；已在JavaFX线程中时直接执行
	 */
	public static void runAndWait(Runnable runnable) {
		// Running directly on the JavaFX thread avoids a deadlock, because waiting there for a
		// task queued to that same thread would never end.
		if (Platform.isFxApplicationThread()) {
			runnable.run();
			return;
		}
		CountDownLatch latch = new CountDownLatch(1);
		Platform.runLater(() -> {
			try {
				runnable.run();
			} finally {
				// Counting down in finally releases the waiting thread even if the task throws.
				latch.countDown();
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) {
			// After an interrupt this returns without waiting, and the task may still run later.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 打开文件对话框，未选择时返回null
	 */
	public static File getSelectedFile(String title) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		}
		return null;
	}

	public static String getTxtSaveFilePath(String title) {
		return getSaveFilePath(title, new FileNameExtensionFilter("文本文件(*.txt)", "txt"));
	}

	public static String getCsvSaveFilePath(String title) {
		return getSaveFilePath(title, new FileNameExtensionFilter("CSV文件(*.csv)", "csv"));
	}

	public static String getExcelSaveFilePath(String title) {
		return getSaveFilePath(title, new FileNameExtensionFilter("Excel文件(*.xls, *.xlsx)", "xls", "xlsx"));
	}

	/**
	 * 保存文件对话框，返回所选路径，取消时返回null
	 */
	private static String getSaveFilePath(String title, FileNameExtensionFilter filter) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		chooser.setFileFilter(filter);
		if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			// The filter does not add an extension, so a typed name without ".csv" comes back as
			// it was typed.
			return chooser.getSelectedFile().getAbsolutePath();
		}
		return null;
	}

	public static ArrayList<String> readFileByLines(File file) {
		return FileUtils.readFileByLines(file);
	}

	public static void createFile(String path) {
		FileUtils.createFile(path);
	}

	/**
	 * 按行写入文件（UTF-8），覆盖原有内容
	 */
	public static void writeFile(ArrayList<String> lines, String path) {
		// createFile makes the parent folders before the stream opens the file.
		FileUtils.createFile(path);
		writeLines(lines, new File(path), false);
	}

	/**
	 * 按行追加到文件末尾（UTF-8）
	 */
	public static void writeFileAppend(ArrayList<String> lines, File file) {
		writeLines(lines, file, true);
	}

	private static void writeLines(ArrayList<String> lines, File file, boolean append) {
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
			for (String line : lines) {
				writer.write(line);
				// Each line, including the last, ends with "\n" on every platform.
				writer.write("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 以GBK编码写入csv，覆盖原有内容
	 */
	public static void writeCsvFile(String path, ArrayList<String[]> data) {
		FileUtils.createFile(path);
		try (CSVWriter writer = new CSVWriter(new OutputStreamWriter(new FileOutputStream(path), CSV_CHARSET))) {
			writer.writeAll(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新建只含表头一行的excel，.xls为97-2003格式，其余为xlsx格式
	 */
	public static void createExcel(String path, String sheetName, String[] header) {
		// Files whose names end in ".xls" get the 97-2003 format. The test is case-sensitive, so
		// "a.XLS" is written as xlsx.
		try (Workbook workbook = path.endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook()) {
			Row row = workbook.createSheet(sheetName).createRow(0);
			for (int i = 0; i < header.length; i++) {
				row.createCell(i).setCellValue(header[i]);
			}
			// Creating the file first makes its parent folders exist before saveExcel opens the
			// stream.
			FileUtils.createFile(path);
			saveExcel(workbook, path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * data.get(0)为表头（createExcel已写入），其后各行追加到第一个sheet的末尾
	 */
	public static void writeInfoToExcel(ArrayList<ArrayList<String>> data, String path) {
		// A start of 1 skips the header row at data.get(0).
		appendToExcel(data, 1, path);
	}

	/**
	 * 所有行追加到第一个sheet的末尾
	 */
	public static void writeInfoToExcelAppend(ArrayList<ArrayList<String>> data, String path) {
		appendToExcel(data, 0, path);
	}

	private static void appendToExcel(ArrayList<ArrayList<String>> data, int from, String path) {
		try (Workbook workbook = openExcel(path)) {
			Sheet sheet = workbook.getSheetAt(0);
			// An empty sheet starts at row 0. Otherwise writing starts after the last row, so a
			// sheet holding only the header gets its next row at index 1.
			int rowIndex = sheet.getPhysicalNumberOfRows() == 0 ? 0 : sheet.getLastRowNum() + 1;
			for (int i = from; i < data.size(); i++) {
				Row row = sheet.createRow(rowIndex++);
				ArrayList<String> values = data.get(i);
				for (int j = 0; j < values.size(); j++) {
					row.createCell(j).setCellValue(values.get(j));
				}
			}
			// The whole workbook is written back over the file at path.
			saveExcel(workbook, path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读入整个文件后关闭，之后可写回同一路径
	 */
	private static Workbook openExcel(String path) throws IOException {
		try (InputStream in = new FileInputStream(path)) {
			return WorkbookFactory.create(in);
		}
	}

	private static void saveExcel(Workbook workbook, String path) throws IOException {
		try (OutputStream out = new FileOutputStream(path)) {
			workbook.write(out);
		}
	}

	/**
	 * 表格模型的一行：第0列为选中标记true，其后为各单元格的文本
	 */
	public static Vector<Object> getData(RenrifenRow row) {
		Vector<Object> data = new Vector<>();
		// Column 0 holds the selection flag, set to true, so cell i of the row ends up in model
		// column i + 1.
		data.add(Boolean.TRUE);
		// Cells up to the last one with a value are copied, and empty cells in between become "".
		for (int i = 0; i < row.getValidColumnCount(); i++) {
			data.add(row.getText(i));
		}
		return data;
	}

	public static class RenrifenWorkBook {
		private final Workbook workbook;

		/**
		 * 读入xls或xlsx文件
		 */
		public RenrifenWorkBook(String path) {
			try {
				workbook = openExcel(path);
			} catch (IOException e) {
				// The IOException is rethrown unchecked, so the constructor declares no checked
				// exception.
				throw new UncheckedIOException(e);
			}
		}

		public RenrifenSheet getSheetByIndex(int index) {
			return new RenrifenSheet(workbook.getSheetAt(index));
		}
	}

	public static class RenrifenSheet {
		private final Sheet sheet;

		public RenrifenSheet(Sheet sheet) {
			this.sheet = sheet;
		}

		/**
		 * 至少有一个单元格有值的行
		 */
		public ArrayList<RenrifenRow> getValidRows() {
			ArrayList<RenrifenRow> rows = new ArrayList<>();
			// Iterating the sheet visits only rows that exist in the file, so missing rows are
			// skipped, not returned as empty.
			for (Row row : sheet) {
				RenrifenRow renrifenRow = new RenrifenRow(row);
				if (renrifenRow.getValidColumnCount() > 0) {
					rows.add(renrifenRow);
				}
			}
			return rows;
		}
	}

	public static class RenrifenRow {
		/**
		 * The formatter gives the text a cell displays, with its number format applied. A formula
		 * cell shows its formula, because no evaluator is passed.
		 */
		private static final DataFormatter FORMATTER = new DataFormatter();
		private final Row row;

		public RenrifenRow(Row row) {
			this.row = row;
		}

		/**
		 * 到最后一个有值的单元格为止的列数
		 */
		public int getValidColumnCount() {
			// getLastCellNum is one past the last cell index, or -1 for a row with no cells, in
			// which case the loop does not run and 0 is returned. With A="x", B="y" and C blank,
			// index 2 is skipped and index 1 gives 2.
			for (int i = row.getLastCellNum() - 1; i >= 0; i--) {
				if (getText(i).length() > 0) {
					return i + 1;
				}
			}
			return 0;
		}

		/**
		 * 单元格显示的文本，空单元格为""
		 */
		public String getText(int column) {
			Cell cell = row.getCell(column);
			// A cell missing from the row reads as "".
			return cell == null ? "" : FORMATTER.formatCellValue(cell);
		}
	}
}
