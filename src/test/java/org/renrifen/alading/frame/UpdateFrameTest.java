/*
 * Serves a fixed update list from a local HTTP server and checks which entries
 * UpdateFrame.getUpdates reports. setUp must run first: it writes one local file whose MD5 matches
 * its listed hash, starts the server and points the alading.baseurl property at it. tearDown stops
 * the server and deletes that file.
 */
package org.renrifen.alading.frame;

import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.codec.digest.DigestUtils;
import org.jb2011.lnf.beautyeye.component.ComponentConst;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * UpdateFrame.getUpdates against a server whose list holds a path outside the base folder, which
 * the server stand-in (listing only its own files) never sends.
 */
public class UpdateFrameTest {
	/**
	 * The nanoTime suffix keeps these names from clashing with files left behind by other runs.
	 */
	private static final String ID = "upd" + System.nanoTime();
	private static final File SAME = new File(ID + "_same.txt");
	private static HttpServer server;

	@BeforeClass
	public static void setUp() throws Exception {
		Files.writeString(SAME.toPath(), "same");
		// The hash "0" can never equal a 32-character md5Hex value, so every entry except SAME
		// counts as changed.
		String files = "{\"files\": {\"" + SAME.getName() + "\": \"" + DigestUtils.md5Hex("same") + "\", \"" + ID
				+ "/changed.txt\": \"0\", \"../" + ID + "_outside.txt\": \"0\", \"bin.exe\": \"0\"}}";
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/active/update", exchange -> {
			byte[] bytes = files.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(bytes);
			}
		});
		server.start();
		System.setProperty("alading.baseurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/active/");
	}

	@AfterClass
	public static void tearDown() {
		server.stop(0);
		SAME.delete();
	}

	@Test(timeout = 60000)
	public void updatesAreTheChangedFilesInsideTheBaseFolder() {
		ArrayList<String> updates = UpdateFrame.getFrame().getUpdates();
		// Sorting makes the comparison independent of the order getUpdates returns.
		Collections.sort(updates);
		// "bin.exe" from the list is expected under the name ComponentConst.NAME + ".exe".
		assertEquals(Arrays.asList(ID + "/changed.txt", ComponentConst.NAME + ".exe"), updates);
	}
}
