package com.renrifen.gui.utils;

import static org.junit.Assert.*;

import org.junit.Test;

import com.ice.jni.registry.Registry;
import com.renrifen.gui.utils.RegisterUtils.Register;

public class RegisterUtilsTest {

	private final Register register = new Register();

	@Test
	public void readsTheDpiAndReadsBackWhatItWrites() {
		RegisterUtils.main(new String[0]);
		assertEquals(96, RegisterUtils.getDPI());
		register.setIntValue("Control Panel", "Desktop\\WindowMetrics", "AppliedDPI", 144);
		assertEquals(144, RegisterUtils.getDPI());
		assertEquals(144, register.getIntValue("Control Panel", "Desktop\\WindowMetrics", "AppliedDPI"));

		register.setValue("Software", "RegTest\\Sub", "name", "值");
		assertEquals("值", register.getValue(Registry.HKEY_CURRENT_USER, "Software", "RegTest\\Sub", "name"));
		register.setValue(Registry.HKEY_CURRENT_USER, "Software", "RegTest\\Sub", "name", "v2");
		assertEquals("v2", register.getValue(Registry.HKEY_CURRENT_USER, "Software", "RegTest\\Sub", "name"));
	}

	@Test
	public void missingOrMistypedValuesGiveTheDefaults() {
		register.setValue("Software", "RegTest", "text", "abc");
		assertNull(register.getValue("Software", "Absent", "x"));
		assertNull(register.getValue("Software", "RegTest", "absent"));
		assertNull(register.getValue(Registry.HKEY_CURRENT_USER, "Absent", "RegTest", "text"));
		assertEquals(0, register.getIntValue("Software", "RegTest", "text"));
		assertEquals(0, register.getIntValue("Software", "Absent", "x"));
	}
}
