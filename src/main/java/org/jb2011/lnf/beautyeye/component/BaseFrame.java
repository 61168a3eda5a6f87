/*
 * Builds Swing windows whose content pane has a null layout: BaseFrame offers helpers that create
 * a component, add it to the content pane and set its bounds in one call, plus chaining setters
 * for size, title, always-on-top and centering. Nested subclasses reuse it for a single shared
 * browser window, a small text-input dialog that the caller's thread polls until it closes, a log
 * window, and a title-and-content dialog. The log panel keeps its LogMessage list in the same
 * newest-first order as its table rows, so the cell renderer can color row i from messages.get(i).
 * Because the content pane has no layout manager, every component needs explicit bounds or it will
 * not show.
 */
package org.jb2011.lnf.beautyeye.component;

import com.renrifen.craky.border.ShadowBorder;
import com.renrifen.craky.component.JCPanel;
import com.renrifen.craky.componentc.CTableCellRenderer;
import com.renrifen.craky.componentc.JCScrollText;
import com.renrifen.craky.componentc.JCTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

public class BaseFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	static {
		// Runs once when the class loads, so the properties are already set when the first frame
		// is built; a failure here is only printed.
		try {
			System.setProperty("swing.aatext", "true");
			System.setProperty("Dsun.java2d.opengl", "true");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public BaseFrame() {
		this.setIconImage(ComponentConst.MAIN);
		getContentPane().setBackground(ComponentConst.defaultBack);
		setBackground(ComponentConst.defaultBack);
		// With a null layout on both the frame and its content pane, children appear only where
		// their own bounds put them.
		setLayout(null);
		getContentPane().setLayout(null);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		ComponentConst.addFrame(this);
	}

	/**
	 * Setting minimum and maximum to the same size and turning off resizing pins the frame;
	 * returning this allows chains such as fixedSize(340, 240).showFrame().
	 */
	public BaseFrame fixedSize(int width, int height) {
		this.setSize(width, height);
		this.setMaximumSize(new Dimension(width, height));
		this.setMinimumSize(new Dimension(width, height));
		this.setResizable(false);
		return this;
	}

	public BaseFrame title(String title) {
		// ComponentConst.titleTail is appended to every title set through this method.
		this.setTitle(title + ComponentConst.titleTail);
		return this;
	}

	/**
	 * Each add helper follows the same pattern: create, add to the content pane, then set bounds,
	 * because no layout manager will size the component; the returned component lets the caller
	 * attach listeners.
	 */
	public BJLabel addLabel(final String text, int x, int y, int width, int height) {
		BJLabel label = new BJLabel(text);
		this.getContentPane().add(label);
		label.setBounds(x, y, width, height);
		return label;
	}

	public BJTextField addTextField(final String text, int x, int y, int width, int height) {
		BJTextField txt = new BJTextField(text);
		this.getContentPane().add(txt);
		txt.setBounds(x, y, width, height);
		return txt;
	}

	public BJButton addButton(final String text, int x, int y, int width, int height) {
		BJButton button = new BJButton(text);
		this.getContentPane().add(button);
		button.setBounds(x, y, width, height);
		return button;
	}

	public BJCheckBox addCheckBox(final String text, int x, int y, int width, int height) {
		BJCheckBox checkBox = new BJCheckBox(text);
		this.getContentPane().add(checkBox);
		checkBox.setBounds(x, y, width, height);
		return checkBox;
	}

	public BJRadioButton addRadioButton(final String text, boolean select, int x, int y, int width, int height) {
		BJRadioButton radioButton = new BJRadioButton(text);
		this.getContentPane().add(radioButton);
		radioButton.setSelected(select);
		radioButton.setBounds(x, y, width, height);
		return radioButton;
	}

	public BJCheckBox addCheckBox(final String text, boolean select, int x, int y, int width, int height) {
		BJCheckBox checkBox = new BJCheckBox(text);
		this.getContentPane().add(checkBox);
		checkBox.setSelected(select);
		checkBox.setBounds(x, y, width, height);
		return checkBox;
	}

	public JCScrollText addTextArea(final String text, int x, int y, int width, int height) {
		JCScrollText scrollText = new JCScrollText();
		scrollText.setText(text);
		this.getContentPane().add(scrollText);
		scrollText.setBounds(x, y, width, height);
		return scrollText;
	}

	@SuppressWarnings("unchecked")
	public JTree addJTree(int x, int y, int width, int height, CheckBoxTreeNode rootNode) {
		JTree tree = new JTree();
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(x, y, width, height);
		scrollPane.setBorder(ShadowBorder.newInstance(1, new Color(127, 127, 127), 0.2f));
		scrollPane.setViewportView(tree);
		this.getContentPane().add(scrollPane);
		tree.setBounds(20, 50, width - 20, height - 50);
		tree.addMouseListener(new CheckBoxTreeNode.CheckBoxTreeNodeSelectionListener());
		DefaultTreeModel model = new DefaultTreeModel(rootNode);
		tree.setModel(model);
		tree.setCellRenderer(new CheckBoxTreeNode.CheckBoxTreeCellRenderer());
		// A fixed row height of 25 pixels is used for every node.
		tree.setRowHeight(25);
		return tree;
	}

	public BJPasswordField addPassword(final String password, int x, int y, int width, int height) {
		BJPasswordField passwordField = new BJPasswordField();
		passwordField.setText(password);
		this.getContentPane().add(passwordField);
		passwordField.setBounds(x, y, width, height);
		return passwordField;
	}

	public JCPanel addPanel(int x, int y, int width, int height) {
		JCPanel panel = new JCPanel();
		this.getContentPane().add(panel);
		panel.setBounds(x, y, width, height);
		return panel;
	}

	/**
	 * The list's model is cast to DefaultListModel, so this works only when BJList supplies that
	 * model; items are copied in list order.
	 */
	public BJList addList(final ArrayList<String> items, int x, int y, int width, int height) {
		BJList list = new BJList();
		DefaultListModel<String> model = (DefaultListModel<String>) list.getModel();
		for (String item : items) {
			model.addElement(item);
		}
		list.setBounds(x, y, width, height);
		getContentPane().add(list);
		return list;
	}

	/**
	 * Items are added in the order of the given list, so the first one becomes the initially
	 * selected entry.
	 */
	public BJComboBox addComboBox(final ArrayList<String> items, int x, int y, int width, int height) {
		BJComboBox comboBox = new BJComboBox();
		for (String item : items) {
			comboBox.addItem(item);
		}
		getContentPane().add(comboBox);
		comboBox.setBounds(x, y, width, height);
		return comboBox;
	}

	public BJProgressBar addProgressBar(int x, int y, int width, int height, int value, int min, int max) {
		BJProgressBar progressBar = new BJProgressBar(value, min, max);
		getContentPane().add(progressBar);
		progressBar.setBounds(x, y, width, height);
		return progressBar;
	}

	public BaseFrame addComponents(JComponent... components) {
		ToolGUI.addComponents(getContentPane(), components);
		return this;
	}

	public BaseFrame alwaysOnTop(boolean onTop) {
		this.setAlwaysOnTop(onTop);
		return this;
	}

	/**
	 * Unlike the other add helpers, no bounds are set here, so each component must already have
	 * its bounds.
	 */
	public BaseFrame addComponentList(Collection<JComponent> components) {
		for (Component component : components) {
			getContentPane().add(component);
		}
		return this;
	}

	/**
	 * The frame is centered before it is made visible, so it never shows at the screen origin
	 * first; centering uses the current size, so call fixedSize before this.
	 */
	public BaseFrame showFrame() {
		setLocationCenter();
		setVisible(true);
		return this;
	}

	/**
	 * Example: a 1200x700 frame on a 1920x1080 screen goes to (360, 190); a frame wider or taller
	 * than the screen is clamped first, giving 0 on that axis.
	 */
	public BaseFrame setLocationCenter() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension compSize = this.getSize();
		if (compSize.height > screenSize.height) {
			compSize.height = screenSize.height;
		}

		if (compSize.width > screenSize.width) {
			compSize.width = screenSize.width;
		}

		this.setLocation((screenSize.width - compSize.width) / 2, (screenSize.height - compSize.height) / 2);
		return this;
	}

	/**
	 * One browser window is shared through getFrame; closing only hides it, so the same instance
	 * and its web view are reused on the next call.
	 */
	public static class BrowserFrame extends BaseFrame {

		private static final long serialVersionUID = 1L;

		private BJTextField urlInput = new BJTextField();

		private BJButton openBtn = new BJButton("打开").blue();

		public BJWebView webView;

		private static BrowserFrame frame = null;

		/**
		 * Synchronized so two threads asking at once cannot both see null and build two windows.
		 */
		public static synchronized BrowserFrame getFrame() {
			if (frame == null) {
				frame = new BrowserFrame();
			}
			return frame;
		}

		/**
		 * The constructor is private so getFrame is the only way in; a fixed start page is loaded
		 * before the listeners are attached.
		 */
		private BrowserFrame() {
			setDefaultCloseOperation(HIDE_ON_CLOSE);
			title(ComponentConst.NAME + "--浏览器引擎");
			webView = new BJWebView();
			addComponents(urlInput, openBtn, webView);
			webView.loadUrl("https://www.baidu.com");
			initEvents();
		}

		private void initEvents() {
			this.openBtn.addActionListener(action -> load());
			this.urlInput.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					// Pressing Enter in the address field loads it, just like the button.
					if (e.getKeyChar() == '\n') {
						load();
					}
				};
			});
		}

		/**
		 * Lays the three children out from the new size, e.g. width 1000 gives a 910-wide address
		 * field at x 5, the button at x 920 and a 990-wide web view starting at y 45 and height
		 * minus 80 tall.
		 */
		@Override
		public BrowserFrame fixedSize(int width, int height) {
			super.fixedSize(width, height);
			this.urlInput.bounds(5, 10, width - 90, 30);
			this.openBtn.bounds(width - 80, 10, 55, 30);
			this.webView.bounds(2, 45, width - 10, height - 80);
			return this;
		}

		/**
		 * The address is written into the field first so the field always shows what was loaded,
		 * then load() reads it back.
		 */
		public void load(String url) {
			this.urlInput.setText(url);
			load();
		}

		public void load() {
			this.webView.loadUrl(this.urlInput.getText());
		}

		public void show(int width, int height) {
			fixedSize(width, height).showFrame();
		}

		public void clearCache() {
			this.webView.clearCookies();
		}

		@Override
		public void dispose() {
			// The web view is released before the frame itself is disposed.
			this.webView.dispose();
			super.dispose();
		}

	}

	/**
	 * Selects both the level label written into a log row and the text color the renderer uses for
	 * it.
	 */
	public static enum LogLevel {
		INFO, SUCCESS, WARN, ERROR;
	}

	/**
	 * A small input dialog that writes the entered text into a caller-owned StringBuilder and
	 * raises a flag when either button is pressed.
	 */
	public static class ContentFrame extends BaseFrame {

		private static final long serialVersionUID = -833700899129234432L;

		private BJTextArea contentInput = new BJTextArea();

		private BJTextField contentSimInput = new BJTextField();

		private BJButton submit = new BJButton("确  定");

		private BJButton cancel = new BJButton("取  消");

		private StringBuilder contentTxt;

		public boolean isGetted() {
			return getted;
		}

		/**
		 * Set to true by both buttons; getContent polls it together with isDisplayable to know
		 * when to stop waiting.
		 */
		private boolean getted = false;

		/**
		 * multi chooses between a multi-line area in a 340x240 frame and a single-line field in a
		 * 340x140 frame; e.g. in the multi case the area is 305x156, submit sits at (10, 165) and
		 * is 147 wide, cancel at (170, 165) and 144 wide.
		 */
		public ContentFrame(String title, StringBuilder contentTxt, boolean multi) {
			this.setAlwaysOnTop(true);
			title(title);
			setContentTxt(contentTxt);
			if (multi) {
				fixedSize(340, 240);
				this.contentInput.bounds(10, 5, getWidth() - 35, getHeight() - 84);
				this.submit.bounds(10, getHeight() - 75, (getWidth() - 45) / 2, 30);
				this.cancel.bounds(getWidth() / 2, getHeight() - 75, (getWidth() - 51) / 2, 30);
			} else {
				fixedSize(340, 140);
				this.contentSimInput.bounds(10, 15, getWidth() - 35, 30);
				this.submit.bounds(10, getHeight() - 85, (getWidth() - 45) / 2, 30);
				this.cancel.bounds(getWidth() / 2, getHeight() - 85, (getWidth() - 51) / 2, 30);
			}
			// Both inputs are always added, so only one is made visible according to multi.
			this.contentSimInput.setVisible(!multi);
			this.contentInput.setVisible(multi);
			// The text is appended before the flag is set, so a caller that sees the flag also
			// finds the text in the builder.
			this.submit.addActionListener(action -> {
				if (multi) {
					this.contentTxt.append(contentInput.getText());
				} else {
					this.contentTxt.append(contentSimInput.getText());
				}
				getted = true;
				dispose();
			});
			// Cancel sets the flag without appending, so getContent then returns an empty string.
			this.cancel.addActionListener(action -> {
				getted = true;
				dispose();
			});
			addComponents(submit, cancel, contentSimInput, contentInput);
		}

		public void setContentTxt(StringBuilder contentTxt) {
			this.contentTxt = contentTxt;
		}

		/**
		 * Blocks the calling thread, checking once a second until a button was pressed or the
		 * window was closed and disposed; it must run off the Swing event thread, since the loop
		 * waits on button events that thread delivers. An interrupt is printed and the wait
		 * continues.
		 */
		public static String getContent(final String title, boolean multiLine) {
			StringBuilder builder = new StringBuilder();
			ContentFrame frame = new ContentFrame(title, builder, multiLine);
			frame.showFrame();
			// block until the user confirms, cancels or closes the window
			while (!frame.getted && frame.isDisplayable()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return builder.toString();
		}

		public static String getContent(boolean multiLine) {
			return getContent("请您输入内容", multiLine);
		}
	}

	/**
	 * Closing only hides the window, so the log survives and the frame can be shown again; each
	 * method forwards to the panel and returns this for chaining.
	 */
	public static class LogFrame extends BaseFrame {

		private static final long serialVersionUID = 1L;

		public IndexLogPanel logPanel = new IndexLogPanel();

		public LogFrame(final String title) {
			this.setDefaultCloseOperation(HIDE_ON_CLOSE);
			fixedSize(1200, 700).title(title);
			this.logPanel.bounds(0, 0, 1200, 670);
			this.addComponents(this.logPanel);
		}

		public LogFrame success(final String message) {
			this.logPanel.success(message);
			return this;
		}

		public LogFrame warn(final String message) {
			this.logPanel.warn(message);
			return this;
		}

		public LogFrame info(final String message) {
			this.logPanel.info(message);
			return this;
		}

		public LogFrame error(final String message) {
			this.logPanel.error(message);
			return this;
		}

		/**
		 * After this call the next message starts a new row instead of extending the top one.
		 */
		public LogFrame nextLine() {
			this.logPanel.nextLine();
			return this;
		}

	}

	/**
	 * Shows log messages newest first; while nextLine is false, further messages are joined to the
	 * top row with "->" rather than adding rows. The flag starts true, so the first message always
	 * creates a row, which keeps messages non-empty whenever the flag is false.
	 */
	public static class IndexLogPanel extends JCPanel {

		private static final long serialVersionUID = 967375746543983843L;

		private static final Vector<String> COLUMN_NAMES = new Vector<String>();

		private LogTable logTable;

		private JScrollPane scrollPane;

		private ArrayList<LogMessage> messages = new ArrayList<>();

		private AtomicBoolean nextLine = new AtomicBoolean(true);

		static {
			COLUMN_NAMES.add("级别");
			COLUMN_NAMES.add("时间");
			COLUMN_NAMES.add("日志内容");
		}

		public IndexLogPanel() {
			initLogPaneInfo();
		}

		/**
		 * If a table already exists, its scroll pane is removed before a new table replaces it;
		 * the level column is capped at 50 pixels and the time column held at 140.
		 */
		private void initLogPaneInfo() {
			if (logTable != null) {
				remove(scrollPane);
				logTable = null;
				scrollPane = null;
			}
			logTable = new LogTable(null, COLUMN_NAMES);
			logTable.setDefaultRenderer(Object.class, new LogTableCellRender(this));
			logTable.getColumnModel().getColumn(0).setMaxWidth(50);
			logTable.getColumnModel().getColumn(1).setMaxWidth(140);
			logTable.getColumnModel().getColumn(1).setMinWidth(140);
			logTable.getColumnModel().getColumn(2).setPreferredWidth(getWidth() - 200);
			logTable.setRowHeight(28);
			logTable.setRowSelectionAllowed(true);
			scrollPane = new JScrollPane(logTable);
			scrollPane.setBorder(null);
			addComponents(scrollPane);
		}

		@Override
		public void setBounds(int x, int y, int width, int height) {
			super.setBounds(x, y, width, height);
			scrollPane.setBounds(0, 0, width, height);
			logTable.bounds(0, 0, width, height);
		}

		/**
		 * Example: with nextLine true, warn("A") inserts row 0 with the warning label, the current
		 * time and "A", then clears the flag; a following error("B") changes the top message to
		 * "A->B" with level ERROR and rewrites row 0's time and text, the time being when "A" was
		 * logged. INFO rows carry null in the level column.
		 */
		private synchronized IndexLogPanel log(final String message, LogLevel type) {
			DefaultTableModel tableModel = (DefaultTableModel) logTable.getModel();
			String level = null;
			switch (type) {
			case INFO:
			default:
				if (nextLine.get()) {
					messages.add(0, new LogMessage(message, LogLevel.INFO));
				} else {
					messages.get(0).message += "->" + message;
				}
				break;
			case WARN:
				level = "警告";
				if (nextLine.get()) {
					messages.add(0, new LogMessage(message, LogLevel.WARN));
				} else {
					messages.get(0).message += "->" + message;
					messages.get(0).logLevel = LogLevel.WARN;
				}
				break;
			case SUCCESS:
				level = "成功";
				if (nextLine.get()) {
					messages.add(0, new LogMessage(message, LogLevel.SUCCESS));
				} else {
					messages.get(0).message += "->" + message;
					messages.get(0).logLevel = LogLevel.SUCCESS;
				}
				break;
			case ERROR:
				level = "错误";
				if (nextLine.get()) {
					messages.add(0, new LogMessage(message, LogLevel.ERROR));
				} else {
					messages.get(0).message += "->" + message;
					messages.get(0).logLevel = LogLevel.ERROR;
				}
				break;
			}
			// The list and table model change in the same call under the panel's lock, so row i
			// and messages.get(i) keep referring to the same entry.
			if (nextLine.get()) {
				tableModel.insertRow(0, new Object[] { level, ToolGUI.dateToStr(new Date(), null), message });
				nextLine.set(false);
			} else {
				tableModel.setValueAt(ToolGUI.dateToStr(new Date(messages.get(0).time), null), 0, 1);
				tableModel.setValueAt(messages.get(0).message, 0, 2);
			}
			// Scrolls to row 0 so the newest message is in view.
			Rectangle rect = logTable.getCellRect(0, 0, true);
			logTable.scrollRectToVisible(rect);
			return this;
		}

		public void info(final String message) {
			log(message, LogLevel.INFO);
		}

		public void success(final String message) {
			log(message, LogLevel.SUCCESS);
		}

		public void error(final String message) {
			log(message, LogLevel.ERROR);
		}

		public void warn(final String message) {
			log(message, LogLevel.WARN);
		}

		public synchronized void nextLine() {
			nextLine.set(true);
		}
	}

	public static class LogTable extends JCTable {

		private static final long serialVersionUID = -1631449241464836243L;

		@SuppressWarnings("unchecked")
		public LogTable(Vector data, Vector columnNames) {
			DefaultTableModel dataTableModel = new DefaultTableModel(data, columnNames);
			setModel(dataTableModel);
			setBackground(new Color(255, 255, 255));
		}
	}

	/**
	 * time is stamped in milliseconds at creation; message and logLevel stay mutable because the
	 * panel merges later messages into the top entry.
	 */
	public static class LogMessage {

		public long time;

		public String message;

		public LogLevel logLevel;

		public LogMessage(final String message, LogLevel logLevel) {
			super();
			this.message = message;
			this.time = System.currentTimeMillis();
			this.logLevel = logLevel;
		}
	}

	/**
	 * Colors each row from the matching entry in the panel's message list, which works only
	 * because rows and messages share newest-first order.
	 */
	public static class LogTableCellRender extends CTableCellRenderer {

		private static final long serialVersionUID = 1415311025054200491L;

		private IndexLogPanel logPanel = null;

		public LogTableCellRender(IndexLogPanel logPanel) {
			super();
			this.logPanel = logPanel;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Rows beyond the list keep the default colors.
			if (row < logPanel.messages.size()) {
				setBackground(ComponentConst.white);
				switch (logPanel.messages.get(row).logLevel) {
				case INFO:
					cell.setForeground(ComponentConst.normalF);
					break;
				case ERROR:
					cell.setForeground(ComponentConst.errorF);
					break;
				case SUCCESS:
					cell.setForeground(ComponentConst.succeedF);
					break;
				case WARN:
					cell.setForeground(ComponentConst.warnF);
					break;
				default:
					break;
				}
			}
			return cell;
		}
	}

	/**
	 * On submit the title and then the content are appended to the caller's list, so an empty list
	 * ends up with the title at index 0 and the content at index 1; cancel leaves the list
	 * unchanged. Both set getted, which callers can check to know the dialog is done.
	 */
	public static class ArticalDialog extends BaseFrame {

		private static final long serialVersionUID = -9175960959014937025L;

		private BJTextField titleInput = new BJTextField();

		private BJTextArea contentInput = new BJTextArea();

		private BJButton submit = new BJButton("确      定");

		private BJButton cancel = new BJButton("取      消");

		private ArrayList<String> values;

		private boolean getted = false;

		public ArticalDialog(String title, ArrayList<String> values) {
			super();
			title(title).fixedSize(600, 700);
			setValues(values);
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			this.addLabel("请输入文章标题:", 10, 0, 150, 30);
			this.titleInput.bounds(10, 33, 572, 30);

			this.addLabel("请输入文章内容:", 10, 68, 200, 30);
			this.contentInput.bounds(10, 95, 570, 510);

			this.submit.bounds(130, 615, 100, 40);
			submit.addActionListener(action -> {
				this.values.add(this.titleInput.getText());
				this.values.add(this.contentInput.getText());
				setGetted(true);
				dispose();
			});
			this.cancel.bounds(380, 615, 100, 40);
			cancel.addActionListener(action -> {
				setGetted(true);
				dispose();
			});
			this.addComponents(contentInput, submit, cancel, titleInput);
		}

		public ArrayList<String> getValues() {
			return values;
		}

		public void setValues(ArrayList<String> values) {
			this.values = values;
		}

		public boolean isGetted() {
			return getted;
		}

		public void setGetted(boolean getted) {
			this.getted = getted;
		}
	}
}
