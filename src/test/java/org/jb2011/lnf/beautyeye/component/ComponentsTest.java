/*
 * Checks the component library one widget at a time: builders, colour states driven by the mouse,
 * text readers, list and combo rendering, trees, tabs, scrolling, images and the text area's find
 * dialog. The mouse helper builds events and dispatches them straight to components, so most tests
 * never show anything. Tests that need screen positions or popup menus show a BaseFrame and act on
 * the event thread through edt. Row colours are checked by calling the renderer the way Swing
 * does, in assertRows, and painting by rendering into an image with paint. After each test every
 * window is disposed, so no window left from one test is picked up by the next test's showing and
 * find.
 */
package org.jb2011.lnf.beautyeye.component;

import static org.junit.Assert.*;

import com.modnut.framework2.tool.ToolStr;
import com.renrifen.craky.component.JCPanel;
import com.sun.net.httpserver.HttpServer;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.*;
import javax.swing.plaf.basic.ComboPopup;

import org.jb2011.lnf.beautyeye.component.frame.FindFrame;
import org.jb2011.lnf.beautyeye.widget.border.BEDashedRoundRecBorder;
import org.junit.After;
import org.junit.Test;

import testutil.Dialogs;

public class ComponentsTest {

	@After
	public void closeWindows() {
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
	}

	/** The demo opens a frame holding the group panel where main puts it. */
	@Test(timeout = 20000)
	public void guiTestMainShowsGroupPanel() throws Exception {
		// main opens its frame by itself; showing then polls until a BaseFrame is visible.
		GUITest.main(new String[0]);
		BaseFrame frame = showing(BaseFrame.class);
		BJGroupPanel group = find(frame.getContentPane(), BJGroupPanel.class, null);
		assertEquals(new Rectangle(20, 20, 500, 300), group.getBounds());
		assertTrue(group.descText.isShowing());
		assertEquals("组件集合测试", group.descText.getText());
		// The description label is as wide as its text plus 10 pixels.
		assertEquals(ToolGUI.getSize(group.descText, "组件集合测试").width + 10, group.descText.getWidth());
		assertEquals(13, ((BEDashedRoundRecBorder) group.getBorder()).top);
	}

	/** BJButton: running state and its colours, controls, custom colours over the mouse states. */
	@Test
	public void buttonRunningControlsAndColours() {
		BJButton task = new BJButton("任务");
		// setRunning returns the button for chaining; running sets the background to WARN[0], and
		// stopping sets it back to BLUE[0].
		assertSame(task, task.setRunning(true));
		assertTrue(task.isRunning());
		assertEquals(ComponentConst.WARN[0], task.getBackground());
		BJButton owner = new BJButton("主").addControls(task, task);
		// The same button added twice is kept once.
		assertEquals(1, owner.controls.size());
		assertTrue(owner.isControlRunning());
		// controlStop stops each controlled button, which also turns the owner's isControlRunning
		// false.
		owner.controlStop();
		assertFalse(task.isRunning());
		assertFalse(owner.isControlRunning());
		assertEquals(ComponentConst.BLUE[0], task.getBackground());

		BJButton custom = new BJButton("c");
		custom.setColor(new Color(100, 200, 252), Color.BLACK);
		custom.useCustomerColor = true;
		custom.initColor();
		assertEquals(new Color(100, 200, 252), custom.getBackground());
		assertEquals(Color.BLACK, custom.getForeground());
		mouse(custom, MouseEvent.MOUSE_ENTERED, MouseEvent.NOBUTTON, 1, 1);
		// Entering adds 5 to each channel and pressing adds 10, each capped at 255: (100,200,252)
		// becomes (105,205,255) and then (110,210,255), the blue channel stopping at 255.
		assertEquals(new Color(105, 205, 255), custom.getBackground());
		mouse(custom, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 1, 1);
		assertEquals(new Color(110, 210, 255), custom.getBackground());
		custom.isSelect = true; // a selected button keeps its style colours
		mouse(custom, MouseEvent.MOUSE_EXITED, MouseEvent.NOBUTTON, 1, 1);
		// With isSelect set, leaving the button restores NORMAL[0] rather than the custom colour.
		assertEquals(ComponentConst.NORMAL[0], custom.getBackground());
	}

	/** BJLabel forwards a click as "click"; ControlBtn's click opens its menu, whose first item toggles. */
	@Test(timeout = 20000)
	public void labelClickAndControlButtonMenu() throws Exception {
		String[] command = new String[1];
		BJLabel label = new BJLabel("l");
		label.addActionListener(e -> command[0] = e.getActionCommand());
		mouse(label, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 1, 1);
		assertEquals("click", command[0]);

		BJButton.ControlBtn btn = new BJButton.ControlBtn("开始", "暂停", "停止");
		AtomicInteger stops = new AtomicInteger();
		btn.addAction1(e -> command[0] = btn.getText()).addAction2(e -> stops.incrementAndGet());
		BaseFrame frame = new BaseFrame().fixedSize(300, 200);
		frame.addComponents(btn.bounds(10, 10, 80, 30));
		// The popup menu can only open over a showing component, so the frame is shown first and
		// both steps run on the event thread.
		edt(() -> {
			frame.showFrame();
			mouse(btn, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 5, 5);
		});
		// The open popup is the first element of the menu selection path.
		JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		assertTrue(menu.isShowing());
		assertEquals("停止", ((JMenuItem) menu.getComponent(2)).getText());
		// The first item toggles the running state: both the button and the item take the 暂停 text,
		// and a second click brings back 开始.
		edt(() -> btn.menuItem1.doClick());
		assertEquals("暂停", btn.getText());
		assertEquals("暂停", btn.menuItem1.getText());
		assertTrue(btn.running.get());
		edt(() -> btn.menuItem1.doClick());
		assertEquals("开始", btn.getText());
		assertFalse(btn.running.get());
		// The second item fires the action added by addAction2, once.
		edt(() -> btn.menuItem2.doClick());
		assertEquals(1, stops.get());
	}

	/** BJTextField / BJPasswordField readers: trimmed text, parse fallbacks and clamping. */
	@Test
	public void textFieldReaders() {
		BJTextField field = new BJTextField(" 12 ");
		// The constructor trims the text it is given.
		assertEquals("12", field.getText());
		assertEquals(12, field.getIntValue(0));
		// With the range 1..10, the parsed 12 is clamped down to 10.
		assertEquals(10, field.getIntValue(0, 1, 10));
		field.text("12a");
		// "12a" does not parse, so the fallback is used; in the ranged form the fallback 50 is
		// also clamped to 10.
		assertEquals(7, field.getIntValue(7));
		assertEquals(10, field.getIntValue(50, 1, 10));
		// text(0) sets "0", which parses to 0 and is clamped up to 1.
		assertEquals(1, field.text(0).getIntValue(5, 1, 10));
		assertEquals(2.5, field.text(" 2.5 ").getDoubleValue(0), 0);
		assertEquals(1.5, field.text("x").getDoubleValue(1.5), 0);
		assertTrue(field.text("   ").isBlank());
		BJPasswordField password = new BJPasswordField().text(" ");
		assertTrue(password.isBlank());
		// Only the ends are trimmed, so the inner space of "p w" stays.
		assertEquals("p w", password.text("p w").getText());
		assertFalse(password.isBlank());
	}

	/** BJList colours each row by its own type, through the renderer Swing calls; types follow the sort. */
	@Test
	public void listColoursRowsByTypeAndKeepsThemWhenSorted() {
		BJList list = new BJList();
		list.addSuccessElement("b");
		list.addErrorElement("c");
		list.addWarnElement("a");
		// Each row takes the background of the type it was added with: success, error and warn.
		assertRows(list, list.getCellRenderer(), ComponentConst.successB, ComponentConst.errorB, ComponentConst.warnB);
		// Sorting moves each item's type with it: a (warn), b (success), c (error).
		list.orderAsc();
		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(list.getItem(0), list.getItem(1), list.getItem(2)));
		assertRows(list, list.getCellRenderer(), ComponentConst.warnB, ComponentConst.successB, ComponentConst.errorB);
		list.orderDesc();
		assertEquals("c", list.getItem(0));
		assertRows(list, list.getCellRenderer(), ComponentConst.errorB, ComponentConst.successB, ComponentConst.warnB);

		// Items given to addList carry no type; sorted descending they are c, b, a, removing "b"
		// returns it, and removing index 0 drops c, leaving a.
		BJList untyped = new BaseFrame().addList(new ArrayList<>(Arrays.asList("b", "c", "a")), 0, 0, 80, 60);
		untyped.orderDesc();
		assertEquals("b", untyped.removeItem("b"));
		untyped.removeItem(0);
		assertEquals(1, untyped.count());
		assertEquals("a", untyped.getItem(0));
	}

	/** BJComboBox: mapped values, selection fallback, and typed rows coloured in its popup list. */
	@Test
	public void comboBoxMapsValuesAndColoursTypedItems() {
		// addMap takes the shown text and its mapped value; addMapAll reads "text=value" pairs.
		BJComboBox sex = new BJComboBox().addMap("男", "1").addMapAll("女=0");
		assertEquals("0", sex.select(1).getSelectedMapValue());
		// Index 5 is out of range, so the selection falls back to index 0, 男, whose mapped value
		// is "1".
		assertEquals("男", sex.select(5).getSelectedValue());
		assertEquals("1", sex.getSelectedMapValue());

		BJComboBox box = new BJComboBox();
		box.addWarnElement("b");
		box.addPrimaryElement("c");
		box.addSuccessElement("a");
		box.orderAsc();
		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(box.getItem(0), box.getItem(1), box.getItem(2)));
		// The popup's list is the first accessible child of the combo's UI; rows are rendered
		// against it as Swing would draw them.
		JList<?> popupList = ((ComboPopup) box.getUI().getAccessibleChild(box, 0)).getList();
		// After sorting: a (success), b (warn), c (primary); after removing b, the types of a and
		// c stay aligned.
		assertRows(popupList, box.getRenderer(), ComponentConst.successB, ComponentConst.warnB, ComponentConst.primaryB);
		assertEquals("b", box.removeItem("b"));
		assertRows(popupList, box.getRenderer(), ComponentConst.successB, ComponentConst.primaryB);

		BJComboBox untyped = new BaseFrame().addComboBox(new ArrayList<>(Arrays.asList("b", "c", "a")), 0, 0, 80, 25);
		untyped.orderAsc();
		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(untyped.getItem(0), untyped.getItem(1), untyped.getItem(2)));
		assertEquals("b", untyped.removeItem("b"));
		untyped.removeItem(0);
		assertEquals("c", untyped.getItem(0));
	}

	/** BJCheckBox / BJRadioButton in a BJButtonGroup: one selected at a time; style colours follow the mouse. */
	@Test
	public void buttonGroupsAndStyledChecks() {
		BJRadioButton r1 = new BJRadioButton("1"), r2 = new BJRadioButton("2");
		BJButtonGroup radios = new BJButtonGroup(r1, r2);
		// A group with nothing selected gives null.
		assertNull(radios.getSelectBtn());
		r2.doClick();
		assertSame(r2, radios.getSelectBtn());
		r1.doClick();
		assertFalse(r2.isSelected());
		assertSame(r1, radios.getSelectBtn());
		BJCheckBox c1 = new BJCheckBox("a"), c2 = new BJCheckBox("b");
		BJButtonGroup checks = new BJButtonGroup(c1, c2);
		// Check boxes in a BJButtonGroup also exclude each other, so clicking c2 clears c1.
		c1.doClick();
		c2.doClick();
		assertFalse(c1.isSelected());
		assertSame(c2, checks.getSelectBtn());

		// The asserts tie these indexes to states: WARN[3] is the text colour, [1] hover, [2]
		// pressed and [0] rest.
		assertEquals(ComponentConst.WARN[3], c1.warn().getForeground());
		mouse(c1, MouseEvent.MOUSE_ENTERED, MouseEvent.NOBUTTON, 1, 1);
		assertEquals(ComponentConst.WARN[1], c1.getBackground());
		r1.error();
		mouse(r1, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 1, 1);
		assertEquals(ComponentConst.ERROR[2], r1.getBackground());
		mouse(r1, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 1, 1);
		assertEquals(ComponentConst.ERROR[0], r1.getBackground());
	}

	/** BJTextArea's 查找: the right-click menu opens at the click, even scrolled, and FindFrame's next and prior select the matches. */
	@Test(timeout = 30000)
	public void textAreaFindThroughFindFrame() throws Exception {
		BJTextArea area = new BJTextArea();
		// The 40 newlines make the text taller than the 150-pixel box, so the editor can be
		// scrolled down to y 300.
		area.setText("aaaaaa ab" + "\n".repeat(40));
		BaseFrame frame = new BaseFrame().fixedSize(300, 200);
		frame.addComponents(area.bounds(0, 0, 280, 150));
		// Coordinates are relative to the editor; a released right button with the popup trigger
		// set is what opens the context menu.
		MouseEvent rightClick = new MouseEvent(area.editor, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 300, 1, true, MouseEvent.BUTTON3);
		Point[] at = new Point[1];
		edt(() -> {
			frame.showFrame();
			// After scrolling, the editor's screen origin moves, and the menu must still open at
			// that origin plus (5, 300).
			area.editor.scrollRectToVisible(new Rectangle(0, 300, 1, 20));
			at[0] = area.editor.getLocationOnScreen();
			area.editor.dispatchEvent(rightClick);
		});
		JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		assertEquals(new Point(at[0].x + 5, at[0].y + 300), menu.getLocationOnScreen());
		// The first item of the context menu is 查找, which opens the FindFrame.
		edt(() -> ((JMenuItem) menu.getComponent(0)).doClick());
		FindFrame find = showing(FindFrame.class);
		edt(() -> {
			find(find.getContentPane(), BJTextField.class, null).setText("aa");
			click(find(find.getContentPane(), BJButton.class, "搜索"));
		});
		BJButton next = find(find.getContentPane(), BJButton.class, "下一个");
		BJButton prior = find(find.getContentPane(), BJButton.class, "上一个");
		// "aaaaaa ab" holds "aa" at 0, 2 and 4; the single a of "ab" makes no match. Four nexts
		// give 0, 2, 4 and then wrap to 0; two priors go from 0 back to 4 and then to 2.
		int[] starts = new int[6];
		for (int i = 0; i < 6; i++) {
			BJButton button = i < 4 ? next : prior;
			edt(() -> click(button));
			starts[i] = area.editor.getSelectionStart();
			assertEquals("aa", area.editor.getSelectedText());
		}
		// three matches that do not overlap, in a cycle; prior steps back from the one shown
		assertArrayEquals(new int[] { 0, 2, 4, 0, 4, 2 }, starts);
	}

	/** importValues(lines) keeps that many lines of the chosen file; append and split. */
	@Test(timeout = 30000)
	public void textAreaImportsLinesAppendsAndSplits() throws Exception {
		File file = File.createTempFile("bjtextarea", ".txt");
		Files.write(file.toPath(), Arrays.asList("l1", "l2", "l3", "l4", "l5"));
		BJTextArea area = new BJTextArea();
		try {
			// importValues blocks on a file dialog, so the file is picked from another thread once
			// the dialog shows.
			chooseLater(file);
			assertEquals("l1\nl2", area.importValues(2).getText());
		} finally {
			file.delete();
		}
		// appendLine("") adds no empty line, and append(",x") goes onto the last line with no
		// newline: "l1\nl2" grows to "l1\nl2\nl3\nl4\nl2,x".
		area.appendLine("l3").appendLine("").appendLines(new ArrayList<>(Arrays.asList("l4", "l2"))).append(",x");
		assertEquals("l1\nl2\nl3\nl4\nl2,x", area.getText());
		assertEquals(Arrays.asList("l1", "l2", "l3", "l4", "l2,x"), area.split("\n"));
		// "a|b|a|c" is split on the literal bar into a, b, a and c; the set drops the second a,
		// leaving 3.
		assertEquals(3, area.clear().append("a|b|a|c").splitForSet("|").size());
	}

	/** BJTree(true): a click toggles the row's node; rows fold and unfold. */
	@Test
	public void checkBoxTreeTogglesByClick() {
		CheckBoxTreeNode root = new CheckBoxTreeNode("root");
		CheckBoxTreeNode a = new CheckBoxTreeNode("a"), b = new CheckBoxTreeNode("b");
		root.add(a);
		root.add(b);
		// foldRow(true, 0) expands row 0, so the tree shows the root and its two children;
		// foldRow(false, 0) collapses it back to one row.
		BJTree tree = new BJTree(true).rootNode(root).rowHeight(25).bounds(0, 0, 200, 200).foldRow(true, 0);
		assertEquals(3, tree.getRowCount());
		// The tree is not shown, but its bounds and 25-pixel rows are set, which is enough for
		// getRowBounds.
		clickRow(tree, 1);
		assertTrue(a.isSelected());
		assertFalse(root.isSelected() || b.isSelected());
		assertEquals(1, tree.foldRow(false, 0).getRowCount());
	}

	/** BTabbedPane: first tab shown, a click switches panels and colours, handlers fire on change only. */
	@Test
	public void tabbedPaneSwitchesTabs() {
		BTabbedPane tabs = new BTabbedPane();
		tabs.setSize(600, 400);
		ArrayList<String> selected = new ArrayList<>();
		// The handler records the button text each time the selection changes.
		tabs.addHandler(new BTabbedPane.SelectHandler(tabs) {
			public void handleSelect(BJButton button, JCPanel panel) {
				selected.add(button.getText());
			}
		});
		JCPanel p1 = new JCPanel(), p2 = new JCPanel();
		BJButton b1 = tabs.addTab("一", p1), b2 = tabs.addTab("二二", p2);
		assertTrue(p1.isVisible() && !p2.isVisible());
		// The second tab starts after the first tab's preferred width plus the tabOffset gap.
		assertEquals(b1.getPreferredWidth() + tabs.tabOffset, b2.getX());
		// Panels start at y 75, below the 75-pixel strip of tab buttons.
		assertEquals(75, p2.getY());
		click(b2);
		// Clicking the tab that is already selected does not fire the handler again, and neither
		// does index 5, which is out of range, so only 一 and 二二 are recorded.
		click(b2);
		assertTrue(p2.isVisible() && !p1.isVisible());
		assertEquals(ComponentConst.BLUE[0], b2.getBackground());
		assertEquals(ComponentConst.NORMAL[0], b1.getBackground());
		tabs.setSelectedIndex(5);
		assertEquals(Arrays.asList("一", "二二"), selected);
		Color back = new Color(60, 60, 60);
		// The colour set here applies to unselected tabs, while the selected tab keeps BLUE[0].
		tabs.setTabBackColor(back);
		tabs.setSelectedIndex(0);
		assertEquals(back, b2.getBackground());
		assertEquals(ComponentConst.BLUE[0], b1.getBackground());
		// Renaming a tab changes its button text and fires no handler.
		tabs.setTitleAt(1, "三");
		assertEquals("三", b2.getText());
		assertEquals(Arrays.asList("一", "二二", "一"), selected);
	}

	/** In BOTTOM and RIGHT the strip of tabs lies along that edge, beside the content. */
	@Test
	public void tabbedPaneBottomAndRight() {
		BTabbedPane bottom = new BTabbedPane(BTabbedPane.TabbedType.BOTTOM);
		bottom.setSize(600, 400);
		JCPanel content = new JCPanel();
		BJButton tab = bottom.addTab("一", content);
		// In BOTTOM the 75-pixel strip lies at y 400 - 75 = 325, and the content fills the 325
		// pixels above it.
		assertEquals(new Rectangle(0, 325, 600, 75), bottom.buttonPanel.getBounds());
		assertEquals(bottom.tabMargin, tab.getY());
		assertEquals(325, content.getHeight());
		BTabbedPane right = new BTabbedPane(BTabbedPane.TabbedType.RIGHT);
		right.setSize(600, 400);
		right.addTab("一", content = new JCPanel());
		// In RIGHT the strip starts at x 440, so the content is 440 wide and fills the whole
		// height.
		assertEquals(440, right.buttonPanel.getX());
		assertEquals(new Rectangle(0, 0, 440, 400), content.getBounds());
	}

	/** BJScrollPane's scrolling, BJPopupMenu's separators and BJDatePicker.getTime. */
	@Test
	public void smallComponents() throws Exception {
		JPanel view = new JPanel();
		view.setPreferredSize(new Dimension(100, 1000));
		BJScrollPane scroll = new BJScrollPane().viewportView(view).bounds(0, 0, 100, 100);
		// doLayout sizes the viewport and the scroll bar before any scrolling.
		scroll.doLayout();
		JScrollBar bar = scroll.getVerticalScrollBar();
		scroll.scrollToBottom();
		// The bottom is the scroll bar's maximum less its visible amount.
		assertEquals(bar.getMaximum() - bar.getVisibleAmount(), bar.getValue());
		assertEquals(0, scroll.scrollToTop().getViewport().getViewPosition().y);
		BJPopupMenu popup = new BJPopupMenu().addMenuItems(new JMenuItem("x"), new JMenuItem("y"));
		// Two items give four children, the last of them a separator.
		assertEquals(4, popup.getComponentCount());
		assertTrue(popup.getComponent(3) instanceof JSeparator);
		BJDatePicker picker = new BJDatePicker();
		picker.setText("2001-09-09 09:46:40");
		// getTime gives seconds, so the millisecond time from the same pattern in the default time
		// zone is divided by 1000; text that does not parse gives 0.
		long expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2001-09-09 09:46:40").getTime() / 1000;
		assertEquals(expected, picker.getTime());
		picker.setText("bad");
		assertEquals(0, picker.getTime());
		assertEquals(150, new BJProgressBar(150, 100, 200).getValue());
	}

	/** ImagePanel: the image comes once from its URL into the cache; fit keeps its aspect, direct stretches. */
	@Test(timeout = 30000)
	public void imagePanelDownloadsCachesAndFits() throws Exception {
		BufferedImage red = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
		Graphics g = red.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 120, 60);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(red, "png", png);
		AtomicInteger fetches = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			fetches.incrementAndGet();
			ex.sendResponseHeaders(200, png.size());
			ex.getResponseBody().write(png.toByteArray());
			ex.close();
		});
		server.start();
		// nanoTime makes a new URL on each run, so no cache file from an earlier run can stand in
		// for the download.
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/bg" + System.nanoTime() + ".png";
		// The cache file is named by the MD5 of the URL, in an images folder under the working
		// directory.
		File cache = new File("images", ToolStr.MD5(url));
		try {
			ImagePanel panel = new ImagePanel().setBackGroudImage(url).bounds(0, 0, 60, 40);
			assertTrue(cache.exists());
			assertEquals(120, new ImagePanel().setBackGroudImage(url).getImage().getWidth());
			// The second panel with the same URL read the cache, so the server saw one request.
			assertEquals(1, fetches.get());
			// Fit mode scales the 120x60 image to the 60x40 panel while keeping its 2:1 shape: the
			// factor 0.5 gives 60x30 with a 5-pixel band above and below, so y 2 shows the white
			// background and y 20 shows red.
			panel.setBackground(Color.WHITE);
			assertEquals(Color.WHITE.getRGB(), paint(panel).getRGB(30, 2)); // 60x30 centred: y 5..34
			assertEquals(Color.RED.getRGB(), paint(panel).getRGB(30, 20));
			panel.setSize(200, 100); // larger again: the original 120x60 centred, x 40..159, y 20..79
			assertEquals(Color.RED.getRGB(), paint(panel).getRGB(45, 25));
			// Fitting changes only what is drawn; the stored image keeps its 120-pixel width.
			assertEquals(120, panel.getImage().getWidth());
			// Direct mode stretches the image over the whole panel, so y 2 is red as well.
			panel.setBackgroundImgDirect(red);
			assertEquals(Color.RED.getRGB(), paint(panel).getRGB(30, 2));
		} finally {
			server.stop(0);
			cache.delete();
		}
	}

	/** Over a background image the text is centred in the box, a password as echo characters; icons come from the class path. */
	@Test
	public void imageBackgroundsTextAndIcons() throws Exception {
		BufferedImage white = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		white.setRGB(0, 0, Color.WHITE.getRGB());
		BJCheckBox check = new BJCheckBox("HH");
		BJRadioButton radio = new BJRadioButton("HH");
		// A 1x1 white background makes any pixel that is not white part of the text.
		check.image = radio.image = white;
		for (JComponent c : new JComponent[] { check, radio }) {
			c.setSize(100, 40);
			BufferedImage shot = paint(c);
			int lowest = -1;
			// Finds the lowest row holding ink; for a 40-pixel box it must fall between 20 and 35,
			// not near the top.
			for (int y = 0; y < 40; y++) {
				for (int x = 0; x < 100; x++) {
					lowest = shot.getRGB(x, y) == Color.WHITE.getRGB() ? lowest : y;
				}
			}
			assertTrue("lowest ink " + lowest, lowest > 20 && lowest < 35);
		}
		BJPasswordField a = new BJPasswordField().text("WWW").bounds(0, 0, 100, 40);
		BJPasswordField b = new BJPasswordField().text("iii").bounds(0, 0, 100, 40);
		a.image = b.image = white;
		// "WWW" and "iii" paint the same image because a password is drawn as echo characters,
		// whatever the real glyphs' widths.
		assertArrayEquals(paint(a).getRGB(0, 0, 100, 40, null, 0, 100), paint(b).getRGB(0, 0, 100, 40, null, 0, 100));

		// The probe icon goes into an images folder under the class-path root; getImageIcon is
		// private and is reached by reflection.
		File images = new File(new File(ComponentConst.class.getClassLoader().getResource("").toURI()), "images");
		images.mkdirs();
		File icon = new File(images, "probe.png");
		ImageIO.write(white, "png", icon);
		try {
			java.lang.reflect.Method read = ComponentConst.class.getDeclaredMethod("getImageIcon", String.class);
			read.setAccessible(true);
			assertNotNull(read.invoke(null, "probe.png"));
		} finally {
			icon.delete();
			images.delete();
		}
	}

	private static BufferedImage paint(JComponent c) {
		// The component must have a size above zero, since BufferedImage rejects zero width or
		// height; paint draws it with no window shown.
		BufferedImage shot = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(shot.getGraphics());
		return shot;
	}

	private static void assertRows(JList<?> list, ListCellRenderer<?> renderer, Color... backgrounds) {
		@SuppressWarnings("unchecked")
		ListCellRenderer<Object> r = (ListCellRenderer<Object>) renderer;
		for (int i = 0; i < backgrounds.length; i++) {
			// Not selected and without focus, so selection colours do not hide the row's type
			// colour.
			assertEquals("row " + i, backgrounds[i], r.getListCellRendererComponent(list, "x", i, false, false).getBackground());
		}
	}

	private static void clickRow(JTree tree, int row) {
		Rectangle r = tree.getRowBounds(row);
		mouse(tree, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, r.x + 5, r.y + 5);
	}

	private static void click(Component c) {
		mouse(c, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 2, 2);
	}

	private static void mouse(Component c, int id, int button, int x, int y) {
		// The popup-trigger flag is set only for BUTTON3, as for a right click.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, button == MouseEvent.BUTTON3, button));
	}

	private static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	private static <T extends Window> T showing(Class<T> type) throws InterruptedException {
		// Polls every 50 ms with no limit; the test's timeout ends the wait if no window appears.
		while (true) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
	}

	private static <T> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			// Text is read by casting to JLabel, so a lookup by text only works for JLabel
			// subclasses; null text matches the first component of the type.
			if (type.isInstance(c) && (text == null || text.equals(((JLabel) c).getText()))) {
				return type.cast(c);
			}
			// The search is depth first: a child's subtree is searched before the child's later
			// siblings.
			T t = c instanceof Container ? find((Container) c, type, text) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** Picks the file in the open dialog of ToolGUI.getSelectedFile once it shows. */
	private static void chooseLater(File file) {
		// importValues blocks the test thread on its dialog, so the choice is made from this
		// thread; an error is only printed, and the test then fails on the text it reads.
		new Thread(() -> {
			try {
				Dialogs.choose(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
}
