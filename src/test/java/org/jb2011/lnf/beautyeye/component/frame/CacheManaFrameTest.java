/*
 * Exercises the cache manager window and CacheMapper against the SQLite file app_data.db. One test
 * fills two apps, then pages, filters and deletes through the window's fields. Another holds
 * SQLite's write lock from a second connection to make a batch fail, and checks the pool's active
 * count. A third repeats upserts and reads well past the pool size. Fields are read by reflection
 * from the getFrame singleton, and buttons get synthetic clicks on the event thread.
 */
package org.jb2011.lnf.beautyeye.component.frame;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.alibaba.druid.pool.DruidDataSource;

import org.jb2011.lnf.beautyeye.component.BJButton;
import org.jb2011.lnf.beautyeye.component.BJComboBox;
import org.jb2011.lnf.beautyeye.component.BJLabel;
import org.jb2011.lnf.beautyeye.component.BJTextField;
import org.jb2011.lnf.beautyeye.component.DataPanel;
import org.jb2011.lnf.beautyeye.component.frame.CacheManaFrame.CacheMapper;
import org.junit.Test;

import testutil.Dialogs;

public class CacheManaFrameTest {

	@SuppressWarnings("unchecked")
	private static <T> T field(String name) throws Exception {
		// Reads a private field of the getFrame instance by name. The cast is unchecked, so a
		// wrong target type fails only where the value is used.
		Field field = CacheManaFrame.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(CacheManaFrame.getFrame());
	}

	/** Clicks a button (a label: a mouse click) on the event thread; yes answers the question it asks. */
	private static void click(String button, boolean yes) throws Exception {
		// The answering thread starts before the click, because a modal question raised during the
		// click keeps invokeAndWait from returning until it is answered.
		Thread answer = yes ? Dialogs.answerLater(JOptionPane.YES_OPTION) : null;
		BJButton btn = field(button);
		SwingUtilities.invokeAndWait(() -> btn.dispatchEvent(
				new MouseEvent(btn, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		if (answer != null) {
			answer.join();
		}
	}

	@Test(timeout = 60000)
	public void browsesByPagesAndDeletesThroughTheWindow() throws Exception {
		// Empties the table first, so the app and row counts below see only this test's data.
		CacheMapper.deleteAllData();
		HashMap<String, String> rows = new HashMap<>();
		for (int i = 0; i < 150; i++) {
			// %03d zero-pads the keys to key000 through key149, so the key filter key01 matches
			// exactly key010 to key019.
			rows.put(String.format("key%03d", i), "val" + i);
		}
		assertTrue(CacheMapper.updateCache("cmtA", rows));
		assertTrue(CacheMapper.updateCache("cmtB", "only", "b"));

		BJComboBox apps = field("appBox");
		MouseEvent click = new MouseEvent(apps, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1);
		CacheManaFrame.main(new String[0]);
		// main loads the app names in the background, so this waits until both cmtA and cmtB are
		// in the box.
		while (apps.count() < 2) {
			Thread.sleep(50);
		}
		// a double click reads the names again in place of the old ones
		SwingUtilities.invokeAndWait(() -> {
			apps.dispatchEvent(click);
			apps.dispatchEvent(click);
		});
		Thread.sleep(1000);
		// The empty task lets any event-thread work queued by the double click finish before the
		// count is read.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals(2, apps.count());
		DataPanel panel = field("dataPanel");
		BJComboBox pageBox = field("pageCountBox");
		BJTextField keyInput = field("keyInput");
		BJTextField valueInput = field("valueInput");
		apps.setSelectedItem("cmtA");
		// At 100 a page, the 150 rows give a full first page and 50 on the second.
		pageBox.setSelectedItem("每页100条");
		click("searchBtn", false);
		assertEquals(100, panel.getDataCount());
		click("nextBtn", false);
		assertEquals(50, panel.getDataCount());
		assertEquals("第2页", ((BJLabel) field("currentPageLabel")).getText());
		click("priorBtn", false);
		// The second prior click, made from page 1, leaves the label at 第1页, so paging stops at
		// the first page.
		click("priorBtn", false);
		assertEquals("第1页", ((BJLabel) field("currentPageLabel")).getText());
		assertEquals(100, panel.getDataCount());
		pageBox.setSelectedItem("全部显示");
		click("searchBtn", false);
		assertEquals(150, panel.getDataCount());
		keyInput.setText("key01");
		// Of key010 to key019, whose values are val10 to val19, only key014 also matches val14.
		valueInput.setText("val14");
		click("searchBtn", false);
		assertEquals(1, panel.getDataCount());
		// Columns 1 to 3 of the row are app, key and value.
		assertEquals(Arrays.asList("cmtA", "key014", "val14"), panel.getRowData(0).subList(1, 4));
		valueInput.setText("");
		click("searchBtn", false);
		assertEquals(10, panel.getDataCount());

		// 清空选中 deletes the keys of the checked rows, not their app names
		panel.unSelctAll();
		panel.setSelect(0, true);
		panel.setSelect(3, true);
		// Column 2 holds the key. Both keys are read before the delete removes their rows from the
		// panel.
		String key0 = panel.getDataAt(0, 2), key3 = panel.getDataAt(3, 2);
		click("clearSelectedBtn", true);
		assertNull(CacheMapper.getCacheData("cmtA", key0));
		assertNull(CacheMapper.getCacheData("cmtA", key3));
		assertEquals(148, CacheMapper.getAllDataOfApp("cmtA").size());
		// The ten shown rows lose the two deleted ones, and the table keeps 148 of 150.
		assertEquals(8, panel.getDataCount());

		click("clearCurrentAppBtn", true);
		assertTrue(CacheMapper.getAllDataOfApp("cmtA").isEmpty());
		assertEquals(1, CacheMapper.getAllDataOfApp("cmtB").size());
		assertEquals(0, panel.getDataCount());

		click("clearBtn", true);
		assertTrue(CacheMapper.getApps().isEmpty());
	}

	/** A batch that fails on the write lock another connection holds hands its connection back. */
	@Test(timeout = 30000)
	public void failedBatchHandsItsConnectionBack() throws Exception {
		// Removes rows left by an earlier run, so the write below has a new row to insert.
		CacheMapper.deleteDataOfApp("cmtLock");
		Field pool = CacheManaFrame.class.getDeclaredField("dataSource");
		pool.setAccessible(true);
		// Counts active connections first, so a connection kept after the failure would show as
		// one more afterwards.
		int active = ((DruidDataSource) pool.get(null)).getActiveCount();
		HashMap<String, String> map = new HashMap<>();
		map.put("k", "v");
		try (Connection other = DriverManager.getConnection("jdbc:sqlite:app_data.db")) {
			// begin immediate takes SQLite's write lock on the same file, so the pooled write
			// fails and updateCache returns false. Closing the other connection releases the lock.
			other.createStatement().execute("begin immediate");
			assertFalse(CacheMapper.updateCache("cmtLock", map));
		}
		assertEquals(active, ((DruidDataSource) pool.get(null)).getActiveCount());
	}

	/** Upserts: equal values skipped, changed ones updated, new ones inserted; far more calls than the pool's 20. */
	@Test(timeout = 30000)
	public void upsertsAndReadsManyTimesWithinThePool() {
		CacheMapper.deleteDataOfApp("cmtLoop");
		HashMap<String, String> map = new HashMap<>();
		map.put("k", "v");
		assertTrue(CacheMapper.updateCache("cmtLoop", map));
		map.put("k", "v");
		// Writing the same value again changes nothing, and updateCache reports false.
		assertFalse(CacheMapper.updateCache("cmtLoop", map));
		map.put("k", "changed");
		map.put("new", "n");
		assertTrue(CacheMapper.updateCache("cmtLoop", map));
		assertEquals("changed", CacheMapper.getCacheData("cmtLoop", "k").appVal);
		assertEquals("n", CacheMapper.getCacheData("cmtLoop", "new").appVal);
		// Thirty rounds, each with several calls, go well past the pool's 20 connections. The loop
		// only finishes if every call hands its connection back.
		for (int i = 0; i < 30; i++) {
			assertTrue(CacheMapper.updateCache("cmtLoop", "k", "v" + i));
			assertEquals("v" + i, CacheMapper.getCacheData("cmtLoop", "k").appVal);
			// Empty key and value filters on page 1 at 100 a page still find both rows, k and new.
			assertEquals(2, CacheMapper.searchCacheDatas("cmtLoop", "", "", 1, 100).size());
		}
		assertTrue(CacheMapper.deleteBatch("cmtLoop", new java.util.ArrayList<>(Arrays.asList("k", "new"))));
		assertTrue(CacheMapper.getAllDataOfApp("cmtLoop").isEmpty());
	}
}
