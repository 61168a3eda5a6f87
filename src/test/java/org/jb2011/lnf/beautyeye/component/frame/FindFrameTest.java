/*
 * Tests the find window alone and as DataPanel's search menu items use it. main opens the window,
 * and getFrame gives it a FindStrategy whose search, next and prior the buttons call. The panel's
 * TableFindStrategy tags matching cells with the error colour and steps through their rows. The
 * window appears asynchronously, so waitFindFrame polls the open windows. search types a keyword
 * and presses the search button on the event thread.
 */
package org.jb2011.lnf.beautyeye.component.frame;

import static org.junit.Assert.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.SwingUtilities;

import org.jb2011.lnf.beautyeye.component.BJTextField;
import org.jb2011.lnf.beautyeye.component.BaseFrameTest;
import org.jb2011.lnf.beautyeye.component.ComponentConst;
import org.jb2011.lnf.beautyeye.component.DataPanel;
import org.jb2011.lnf.beautyeye.component.DataPanelTest;
import org.junit.Test;

public class FindFrameTest {

	static FindFrame waitFindFrame() throws InterruptedException {
		// Polls up to 100 times, 100 ms apart. A frame counts only while it is showing and
		// displayable, so a hidden or disposed one is passed over.
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof FindFrame && window.isShowing() && window.isDisplayable()) {
					return (FindFrame) window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no FindFrame showed");
	}

	static void search(FindFrame frame, String key) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			((BJTextField) BaseFrameTest.field(frame, "keyInput")).setText(key);
			BaseFrameTest.click(BaseFrameTest.field(frame, "searchBtn"));
		});
	}

	@Test(timeout = 20000)
	public void mainOpensTheWindowThatButtonsJoinToTheStrategy() throws Exception {
		FindFrame.main(new String[0]);
		FindFrame frame = waitFindFrame();
		search(frame, "idle");
		ArrayList<String> calls = new ArrayList<>();
		// getFrame returns the window already open and gives it the new strategy. The "idle"
		// search went to the earlier strategy and is not in calls.
		assertSame(frame, FindFrame.getFrame(new FindFrame.FindStrategy() {
			public int search(String keyword) {
				calls.add("search " + keyword);
				return 0;
			}

			public boolean next() {
				// List.add returns true, so next and prior report success while recording the
				// call.
				return calls.add("next");
			}

			public boolean prior() {
				return calls.add("prior");
			}
		}));
		search(frame, "word");
		SwingUtilities.invokeAndWait(() -> {
			BaseFrameTest.click(BaseFrameTest.field(frame, "nextBtn"));
			BaseFrameTest.click(BaseFrameTest.field(frame, "priorBtn"));
		});
		assertEquals(Arrays.asList("search word", "next", "prior"), calls);
	}

	static HashSet<Integer> marked(DataPanel panel) {
		HashSet<Integer> keys = new HashSet<>();
		// Collects the corlorMap keys whose colour is errorF, so entries in other colours are left
		// out.
		panel.getDataTable().corlorMap.forEach((key, color) -> {
			if (color.equals(ComponentConst.errorF)) {
				keys.add(key);
			}
		});
		return keys;
	}

	// The whole-table search reaches the last data column
	@Test(timeout = 30000)
	public void dataPanelSearchesTableAndColumnThroughTheWindow() throws Exception {
		DataPanel panel = DataPanelTest.panel("a,b,key", "key,b,c", "a,b,c", "a,key,c");
		panel.warn(2, 1);
		DataPanelTest.menu(panel, "全表搜索").doClick();
		FindFrame frame = waitFindFrame();
		search(frame, "key");
		// Three cells hold "key", in rows 0, 1 and 3, and one of them is in the log column.
		assertEquals(new HashSet<>(Arrays.asList(3, 4, 11)), marked(panel));
		assertNull(panel.getDataTable().corlorMap.get(7));
		DataPanel.TableFindStrategy strategy = (DataPanel.TableFindStrategy) frame.strategy;
		assertEquals(Arrays.asList(0, 1, 3), strategy.rows);
		// The search starts rowIndex at the first match, 0, so two next clicks reach 2. After
		// three prior clicks the test expects 2 again among the three matched rows.
		BaseFrameTest.click(BaseFrameTest.field(frame, "nextBtn"));
		BaseFrameTest.click(BaseFrameTest.field(frame, "nextBtn"));
		assertEquals(2, strategy.rowIndex);
		BaseFrameTest.click(BaseFrameTest.field(frame, "priorBtn"));
		BaseFrameTest.click(BaseFrameTest.field(frame, "priorBtn"));
		BaseFrameTest.click(BaseFrameTest.field(frame, "priorBtn"));
		assertEquals(2, strategy.rowIndex);
		SwingUtilities.invokeAndWait(() -> frame.setVisible(false));
		// The column search reads its column from mouseOnColumn. In column 2 only row 3 holds key,
		// and the search replaces the earlier tags and rows.
		panel.mouseOnColumn = 2;
		DataPanelTest.menu(panel, "当前列搜索").doClick();
		search(waitFindFrame(), "key");
		assertEquals(new HashSet<>(Arrays.asList(11)), marked(panel));
		assertEquals(Arrays.asList(3), strategy.rows);
	}
}
