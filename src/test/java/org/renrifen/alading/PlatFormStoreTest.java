/*
 * Checks PlatFormStore's config mapper and its saved users against the real store. The app name is
 * made unique per run with nanoTime, so rows from other runs don't interfere. The first test
 * repeats the insert, update, read and delete cycle 25 times, so connections left open would run
 * out. The second saves users, drops the singleton by reflection and reads them back.
 */
package org.renrifen.alading;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.renrifen.alading.PlatFormStore.PlatFormConfMapper;
import org.renrifen.alading.PlatFormStore.UserInfo;
import org.renrifen.alading.constvalue.ConstValue;

public class PlatFormStoreTest {

	@BeforeClass
	public static void setUp() {
		ConstValue.app = "test_platform_" + System.nanoTime();
	}

	@Test(timeout = 30000)
	public void confRowsManyTimesOverWithoutRunningOutOfConnections() {
		String app = ConstValue.app + "_conf";
		for (int i = 0; i < 25; i++) {
			// Map.of is immutable, so it is copied into a HashMap that can be changed below.
			HashMap<String, String> map = new HashMap<>(Map.of("a", "1", "b", "2"));
			assertTrue(PlatFormConfMapper.insertConfMap(app, map));
			map.put("a", "x" + i);
			assertTrue(PlatFormConfMapper.updateConfMap(app, map));
			assertTrue(PlatFormConfMapper.updateConf(app, "c", "3"));
			// Updating c a second time must change the existing row: getConfMap then shows a
			// single c with value 4.
			assertTrue(PlatFormConfMapper.updateConf(app, "c", "4"));
			assertEquals("4", PlatFormConfMapper.getConf(app, "c"));
			assertEquals(Map.of("a", "x" + i, "b", "2", "c", "4"), PlatFormConfMapper.getConfMap(app));
			assertTrue(PlatFormConfMapper.deleteConf(app, "c"));
			// The map's keys are a and b, and c was already deleted, so the app has no conf left.
			assertTrue(PlatFormConfMapper.deleteConfs(app, new ArrayList<>(map.keySet())));
			assertEquals(Map.of(), PlatFormConfMapper.getConfMap(app));
			assertNull(PlatFormConfMapper.getConf(app, "a"));
		}
	}

	@Test(timeout = 60000)
	public void savedUsersComeBackWithTheSelectedOneCurrent() throws Exception {
		PlatFormStore store = PlatFormStore.getStore();
		assertEquals("", store.getCurrentUsername());
		store.users.add(user("甲", "p1", false));
		// The password holds a comma and quotes, to check that it comes back unchanged after
		// saving.
		store.users.add(user("乙", "p,\"2\"", true));
		// A second 甲 is added, and after the reload only two users remain.
		store.users.add(user("甲", "dup", false));
		store.saveUserInfo();

		store = reload();
		assertEquals(2, store.users.size());
		assertEquals("乙", store.getCurrentUsername());
		UserInfo second = store.getUserInfo("乙");
		assertEquals("p,\"2\"", second.password);
		assertTrue(second.remember && second.auto);
		// a password is kept only when the user asked to remember it
		assertEquals("", store.getUserInfo("甲").password);

		// none selected: the first user becomes the current one
		second.selected = false;
		store.saveUserInfo();
		store = reload();
		assertEquals("甲", store.getCurrentUsername());
		assertTrue(store.userInfo.selected);
		// Removes the userinfo row this test wrote.
		PlatFormConfMapper.deleteConf(ConstValue.app, "userinfo");
	}

	private static UserInfo user(String name, String password, boolean selected) {
		UserInfo user = new UserInfo();
		user.username = name;
		user.password = password;
		user.remember = selected;
		user.auto = selected;
		user.selected = selected;
		return user;
	}

	private static PlatFormStore reload() throws Exception {
		Field field = PlatFormStore.class.getDeclaredField("store");
		field.setAccessible(true);
		// Clearing the static store makes getStore build a new instance, which reads the saved
		// users back.
		field.set(null, null);
		return PlatFormStore.getStore();
	}
}
