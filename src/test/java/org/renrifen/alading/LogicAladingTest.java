/*
 * Runs LogicAlading and LogicUpdate against a local HTTP server from ServerStub. The server serves
 * a temp directory, and the alading.baseurl property points the code at it. One test reads the
 * tool list and posts an unknown command. The other runs a tool class that does not exist and
 * waits for the failure dialog.
 */
package org.renrifen.alading;

import static org.junit.Assert.*;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.renrifen.alading.stub.ServerStub;

import com.renrifen.http.JSONObject;

public class LogicAladingTest {
	private static Path served;
	private static ServerStub server;

	@BeforeClass
	public static void setUp() throws Exception {
		served = Files.createTempDirectory("alading_server");
		Files.writeString(served.resolve("tools.json"),
				"{\"list\": [{\"id\": 7, \"name\": \"工具\", \"type\": 1, \"excute\": \"a.B\", \"version\": \"2.0\"}]}");
		// Port 0 lets the system pick a free port, which getPort reads back to build the base URL.
		server = new ServerStub(0, served.toFile()).start();
		System.setProperty("alading.baseurl", "http://127.0.0.1:" + server.getPort() + "/active/");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		server.stop();
		Files.delete(served.resolve("tools.json"));
		Files.delete(served);
	}

	@Test(timeout = 60000)
	public void initBaseGetsTheToolListAndAnAnswerWithMsgIsNull() throws Exception {
		JSONObject tool = LogicAlading.initBase().getJsonArray("list").getJsonObject(0);
		assertEquals("a.B", tool.getString("excute"));
		assertEquals(7, (int) tool.getInteger("id"));
		// An unknown command still gets a reply, and post returns null for it.
		assertNull(LogicUpdate.post("update", "no_such_cmd", "app=" + LogicUpdate.getApp()));
	}

	@Test(timeout = 60000)
	public void excuteMethodReportsAFailureInsteadOfThrowing() throws Exception {
		LogicAlading.NetworkClassLoader.excuteMethod("no.such.Tool", "excute");
		waitForTip("工具运行失败：no.such.Tool.excute");
	}

	private static void waitForTip(String message) throws InterruptedException {
		// Loops with no limit, so the test's 60 s timeout ends it if the dialog never appears. A
		// window matches when it is a showing JDialog whose first content component is a
		// JOptionPane with exactly this message.
		while (true) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponentCount() > 0
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane
						&& message.equals(((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage())) {
					return;
				}
			}
			Thread.sleep(100);
		}
	}
}
