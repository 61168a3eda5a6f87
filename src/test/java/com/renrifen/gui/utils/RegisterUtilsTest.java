/*
 * Checks registry reads and writes through RegisterUtils and its Register helper, which uses the
 * com.ice.jni.registry library. The last test packs the classes into a jar and loads them through
 * a fresh URLClassLoader, so getDPI must also work when the code is not loaded from the class
 * directories.
 */
package com.renrifen.gui.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ice.jni.registry.Registry;
import com.renrifen.gui.utils.RegisterUtils.Register;

public class RegisterUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Register register = new Register();

	@Test
	public void readsTheDpiAndReadsBackWhatItWrites() {
		RegisterUtils.main(new String[0]);
		// Before AppliedDPI is written here, getDPI answers 96.
		assertEquals(96, RegisterUtils.getDPI());
		// Writing AppliedDPI under Control Panel\Desktop\WindowMetrics changes what getDPI
		// answers, so that is the value it reads.
		register.setIntValue("Control Panel", "Desktop\\WindowMetrics", "AppliedDPI", 144);
		assertEquals(144, RegisterUtils.getDPI());
		assertEquals(144, register.getIntValue("Control Panel", "Desktop\\WindowMetrics", "AppliedDPI"));

		// The short form without a hive writes where the HKEY_CURRENT_USER read finds it, and the
		// non-ASCII value must survive the round trip.
		register.setValue("Software", "RegTest\\Sub", "name", "值");
		assertEquals("值", register.getValue(Registry.HKEY_CURRENT_USER, "Software", "RegTest\\Sub", "name"));
		register.setValue(Registry.HKEY_CURRENT_USER, "Software", "RegTest\\Sub", "name", "v2");
		assertEquals("v2", register.getValue(Registry.HKEY_CURRENT_USER, "Software", "RegTest\\Sub", "name"));
	}

	@Test
	public void missingOrMistypedValuesGiveTheDefaults() {
		register.setValue("Software", "RegTest", "text", "abc");
		// A missing key, a missing value name and a wrong key path each give null instead of an
		// exception.
		assertNull(register.getValue("Software", "Absent", "x"));
		assertNull(register.getValue("Software", "RegTest", "absent"));
		assertNull(register.getValue(Registry.HKEY_CURRENT_USER, "Absent", "RegTest", "text"));
		// A string value read as an int gives 0, and so does a missing value.
		assertEquals(0, register.getIntValue("Software", "RegTest", "text"));
		assertEquals(0, register.getIntValue("Software", "Absent", "x"));
	}

	@Test
	public void readsTheDpiWhenRunFromAJar() throws Exception {
		File jar = folder.newFile("registry.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			for (String name : new String[] { "com/renrifen/gui/utils/RegisterUtils", "com/renrifen/gui/utils/RegisterUtils$Register",
					"com/ice/jni/registry/Registry", "com/ice/jni/registry/RegistryKey", "com/ice/jni/registry/RegistryValue",
					"com/ice/jni/registry/RegDWordValue", "com/ice/jni/registry/RegStringValue" }) {
				out.putNextEntry(new JarEntry(name + ".class"));
				// Copies each needed class file from the test's own class path into the jar; the
				// nested Register is stored under its $ name.
				out.write(getClass().getResourceAsStream("/" + name + ".class").readAllBytes());
			}
		}
		// The parent is the platform loader, so these classes cannot come from the test class path
		// and must be loaded from the jar.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, ClassLoader.getPlatformClassLoader())) {
			assertEquals(96, loader.loadClass(RegisterUtils.class.getName()).getMethod("getDPI").invoke(null));
		}
	}
}
