/*
 * Drives the frame builders, the check-box tree and the small dialog, log, input and progress
 * windows with real Swing components, then reads their private fields by reflection. The helpers
 * at the top do the work: field climbs the class chain to reach a private field, click and
 * clickRow send MOUSE_CLICKED events straight to a component, and waitContentFrame polls the
 * window list for a dialog that another thread opened. Tests that show windows or read row bounds
 * do it on the event thread through invokeAndWait. The content-frame test runs the blocking
 * getContent call on its own thread while the test thread fills in the text and presses a button.
 */
package org.jb2011.lnf.beautyeye.component;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.renrifen.alading.frame.ProcessFrame;

public class BaseFrameTest {

	/** A private field of the object, declared in its class or a superclass. */
	public static Object field(Object owner, String name) {
		// The search starts at the runtime class, so a field declared in a parent is still found
		// on an anonymous subclass; the first class that declares the name wins, so a subclass
		// field hides a parent field of the same name.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// Not declared at this level, so the search moves on to the superclass.
				continue;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		// The loop ran past Object without a match; the failure message is the field name alone.
		throw new AssertionError(name);
	}

	/**
	 * Takes Object so that a value from field() can be passed without a cast; a non-Component
	 * throws ClassCastException. Point (1,1) lies inside any component at least 2 pixels square.
	 */
	public static void click(Object component) {
		click((Component) component, 1, 1);
	}

	static void click(Component component, int x, int y) {
		// dispatchEvent hands the event to the component's listeners at once, with no native
		// click, a zero timestamp, no modifiers, a click count of 1 and no popup trigger.
		component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
	}

	static void clickRow(JTree tree, int row) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// getRowBounds needs the tree laid out and gives null for a row that is not shown,
			// which would throw on the next line; this is why the frame is shown before any row is
			// clicked.
			Rectangle bounds = tree.getRowBounds(row);
			click(tree, bounds.x + 5, bounds.y + 5);
		});
	}

	static BaseFrame.ContentFrame waitContentFrame() throws InterruptedException {
		// Up to 100 polls of 100 ms, about ten seconds, before the test fails.
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				// a window under construction is listed and may report showing: wait for its peer
				if (window instanceof BaseFrame.ContentFrame && window.isShowing() && window.isDisplayable()) {
					return (BaseFrame.ContentFrame) window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no ContentFrame showed");
	}

	@Test(timeout = 20000)
	public void buildersAndCheckBoxTreeClicks() throws Exception {
		// fixedSize returns the frame so calls chain; each add method puts its component into the
		// content pane at the given x, y, width and height, as the bounds assertion checks.
		BaseFrame frame = new BaseFrame().fixedSize(400, 500);
		BJCheckBox check = frame.addCheckBox("c", true, 5, 5, 80, 25);
		BJList list = frame.addList(new ArrayList<>(Arrays.asList("x", "y")), 5, 35, 80, 50);
		BJComboBox combo = frame.addComboBox(new ArrayList<>(Arrays.asList("p", "q")), 100, 5, 80, 25);
		assertTrue(check.isSelected());
		assertSame(frame.getContentPane(), check.getParent());
		assertEquals(new Rectangle(5, 5, 80, 25), check.getBounds());
		assertEquals("y", list.getModel().getElementAt(1));
		assertEquals("q", combo.getItemAt(1));
		CheckBoxTreeNode root = new CheckBoxTreeNode("root"), a = new CheckBoxTreeNode("a"), b = new CheckBoxTreeNode("b");
		root.add(a);
		root.add(b);
		// With the root expanded, row 0 is the root and rows 1 and 2 are a and b, so clicking row
		// 1 hits a.
		JTree tree = frame.addJTree(5, 100, 300, 300, root);
		SwingUtilities.invokeAndWait(frame::showFrame);
		clickRow(tree, 1);
		assertTrue(a.isSelected());
		// A click selects only the clicked node: the parent and the sibling stay unselected.
		assertFalse(root.isSelected() || b.isSelected());
		// The renderer returns a JCheckBox whose state follows the node it is given.
		assertTrue(((JCheckBox) tree.getCellRenderer().getTreeCellRendererComponent(tree, a, false, false, true, 1, false)).isSelected());
		// A second click on the same row toggles the node back off.
		clickRow(tree, 1);
		assertFalse(a.isSelected());
		frame.dispose();
	}

	@Test(timeout = 30000)
	public void contentFrameGivesTextOnSubmitAndNothingOnCancel() throws Exception {
		String[] result = new String[2];
		for (int i = 0; i < 2; i++) {
			int n = i;
			// getContent blocks until its frame closes, so it runs on a thread of its own and
			// stores its answer in result[n].
			Thread asking = new Thread(() -> result[n] = BaseFrame.ContentFrame.getContent("t", true));
			asking.start();
			// The asking thread opens the frame, so the test can only reach it through the window
			// list.
			BaseFrame.ContentFrame frame = waitContentFrame();
			SwingUtilities.invokeAndWait(() -> {
				((BJTextArea) field(frame, "contentInput")).setText("line1\nline2");
				// Both rounds type the same text; round 0 presses submit and round 1 cancel, so
				// the empty second result shows that cancel discards the typed text.
				click(field(frame, n == 0 ? "submit" : "cancel"));
			});
			// join makes sure result[n] is written before the next round and before the
			// assertions.
			asking.join();
		}
		assertEquals("line1\nline2", result[0]);
		assertEquals("", result[1]);
	}

	@Test(timeout = 20000)
	public void articalDialogSubmitAndCancel() {
		ArrayList<String> values = new ArrayList<>(), none = new ArrayList<>();
		BaseFrame.ArticalDialog dialog = new BaseFrame.ArticalDialog("a", values);
		((BJTextField) field(dialog, "titleInput")).setText("T");
		((BJTextArea) field(dialog, "contentInput")).setText("C");
		click(field(dialog, "submit"));
		assertEquals(Arrays.asList("T", "C"), values);
		assertTrue(dialog.isGetted());
		BaseFrame.ArticalDialog cancelled = new BaseFrame.ArticalDialog("b", none);
		// Cancel also marks the dialog as getted but adds nothing to its list.
		click(field(cancelled, "cancel"));
		assertTrue(cancelled.isGetted() && none.isEmpty());
	}

	// INFO messages are recorded, so info then warn on one row works and rows keep
	// their own colours
	@Test(timeout = 20000)
	public void logFrameRowsAndColours() throws Exception {
		BaseFrame.LogFrame log = new BaseFrame.LogFrame("log");
		// info and warn return the frame, so the calls chain; messages written to one row are
		// joined with "->".
		log.info("start").warn("slow");
		log.nextLine().info("plain");
		// New rows go in at index 0, so the first row written ends up at index 2 and the last at
		// index 0.
		log.nextLine().error("bad").success("fixed");
		JTable table = (JTable) field(log.logPanel, "logTable");
		assertEquals(3, table.getRowCount());
		assertEquals("start->slow", table.getValueAt(2, 2));
		assertEquals("bad->fixed", table.getValueAt(0, 2));
		SwingUtilities.invokeAndWait(() -> {
			// Clearing the selection keeps selection colours out of prepareRenderer; each row then
			// shows the colour of its last message type: success, normal and warn.
			table.clearSelection();
			assertEquals(ComponentConst.succeedF, foreground(table, 0));
			assertEquals(ComponentConst.normalF, foreground(table, 1));
			assertEquals(ComponentConst.warnF, foreground(table, 2));
		});
	}

	static java.awt.Color foreground(JTable table, int row) {
		// Column 2 holds the message text; prepareRenderer applies that cell's renderer state
		// before the colour is read.
		return table.prepareRenderer(table.getCellRenderer(row, 2), row, 2).getForeground();
	}

	@Test(timeout = 20000)
	public void inputFrameSubmitsTypedValues() {
		HashMap<String, Object> got = new HashMap<>();
		InputFrame frame = new InputFrame() {
			public void submit(HashMap<String, Object> params) {
				got.putAll(params);
			}
		};
		HashMap<String, JComponent> fields = new HashMap<>();
		BJPasswordField password = new BJPasswordField();
		password.setText("p1");
		BJCheckBox remember = new BJCheckBox("r");
		remember.setSelected(true);
		BJComboBox kind = new BJComboBox().addItems("k1", "k2").select(1);
		fields.put("user", new BJTextField(" u1 "));
		fields.put("pass", password);
		fields.put("remember", remember);
		fields.put("kind", kind);
		// A plain JTextField, not one of the BJ types, is left out of the submitted map.
		fields.put("other", new JTextField("x"));
		frame.initControls(fields, "form");
		frame.showFrame();
		// Submitting trims " u1 " to "u1", gives the check box as a Boolean and the combo box as
		// its selected item (index 1, "k2"), and then disposes the frame.
		click(field(frame, "submitBtn"));
		assertEquals("u1", got.get("user"));
		assertEquals("p1", got.get("pass"));
		assertEquals(true, got.get("remember"));
		assertEquals("k2", got.get("kind"));
		assertFalse(got.containsKey("other"));
		assertFalse(frame.isDisplayable());
	}

	@Test(timeout = 20000)
	public void processFrameShowsProgress() {
		ProcessFrame frame = new ProcessFrame(10, "导入");
		frame.showFrame();
		// process takes the current count, not a step: after 3 and then 4 the frame shows 4 of 10.
		frame.process(3);
		frame.process(4);
		assertEquals("导入 执行进度：4/10", frame.getTitle());
		assertEquals("4/10", ((BJLabel) field(frame, "progressLabel")).getText());
		BJProgressBar bar = (BJProgressBar) field(frame, "progressBar");
		assertEquals(4, bar.getValue());
		// The bar must end inside the content pane, so it is not cut off at the bottom.
		assertTrue(bar.getY() + bar.getHeight() <= frame.getContentPane().getHeight());
		frame.complete("done");
		assertFalse(frame.isDisplayable());
	}
}
