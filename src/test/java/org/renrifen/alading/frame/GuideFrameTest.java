/*
 * Runs the platform's start-up in one test. GuideFrame.main first finds the served tool classes as
 * updates, downloads them to toolext and exits with 0. The test then uses the GuideFrame from
 * getFrame, whose type-1 tools are buttons that are searched, run, and closed with a confirmation.
 * setUp compiles the tool sources into the served folder, writes the tool list and a jvm.conf that
 * renames tool 901, and installs an exit trap. tearDown waits for the JavaFX browser, then
 * restores jvm.conf and deletes what was made.
 */
package org.renrifen.alading.frame;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javafx.application.Platform;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jb2011.lnf.beautyeye.component.BJButton;
import org.jb2011.lnf.beautyeye.component.BJTextField;
import org.jb2011.lnf.beautyeye.component.ComponentConst;
import org.jb2011.lnf.beautyeye.component.DataPanel;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.renrifen.alading.LogicAlading;
import org.renrifen.alading.PlatFormStore;
import org.renrifen.alading.stub.ServerStub;

import testutil.Dialogs;

/**
 * The platform as a user runs it against the server stand-in: first start downloads the tools,
 * then the window shows, searches, runs and closes them.
 */
public class GuideFrameTest {
	/**
	 * Both paths are relative to the working directory, where the downloaded tools and jvm.conf
	 * are expected.
	 */
	private static final File TOOLEXT = new File("toolext");
	private static final File JVM_CONF = new File("jre/bin/server/jvm.conf");
	/**
	 * Exit codes caught by the security manager. poll with a timeout waits for the exit that the
	 * update triggers.
	 */
	private static final BlockingQueue<Integer> exits = new LinkedBlockingQueue<>();
	private static Path served;
	private static ServerStub server;
	/**
	 * The jvm.conf bytes found before the test, or null if there were none, written back in
	 * tearDown.
	 */
	private static byte[] oldConf;

	@BeforeClass
	public static void setUp() throws Exception {
		// basedir, set by Maven's test runner, is the project root. Without it the root is taken
		// as two levels above the working directory.
		File root = new File(System.getProperty("basedir", new File("../..").getAbsolutePath()));
		served = Files.createTempDirectory("guide_server");
		assertTrue(ServerStub.compileTools(new File(root, "stubs/tools"), served.toFile()));
		Files.writeString(served.resolve("tools.json"), "{\"list\": ["
				+ "{\"id\": 901, \"name\": \"演示工具\", \"type\": 1, \"excute\": \"com.renrifen.alading.tool.DemoTool\", \"version\": \"1.0\"},"
				+ "{\"id\": 902, \"name\": \"隐藏工具\", \"type\": 0, \"excute\": \"com.renrifen.alading.tool.DemoTool\", \"version\": \"1.0\"},"
				+ "{\"id\": 903, \"name\": \"另一工具\", \"type\": 1, \"excute\": \"com.renrifen.alading.tool.DemoTool\", \"version\": \"1.0\"}"
				+ tools(904, 1) + tools(905, 0) + tools(906, 1) + tools(907, 1) + tools(908, 1) + "]}");
		server = new ServerStub(0, served.toFile()).start();
		System.setProperty("alading.baseurl", "http://127.0.0.1:" + server.getPort() + "/active/");
		// Removing toolext makes every served tool count as an update on first start.
		delete(TOOLEXT.toPath());
		// read by ComponentConst when it loads
		oldConf = JVM_CONF.exists() ? Files.readAllBytes(JVM_CONF.toPath()) : null;
		JVM_CONF.getParentFile().mkdirs();
		// Maps tool_901 to another name, which the first button then shows.
		Files.writeString(JVM_CONF.toPath(), "tool_901=改名工具\n");
		// Both permission checks allow everything, so only exit is intercepted: checkExit queues
		// the status and throws, which stops System.exit.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkPermission(Permission perm, Object context) {
			}

			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit trapped");
			}
		});
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// GuideFrame prepares the browser in the background; WebKit crashes when its page is
		// made while the JVM exits, so let the JavaFX thread make it first
		if (waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Stream::of)
				.anyMatch(e -> e.getClassName().endsWith("WebKitBrowser") && e.getMethodName().equals("navigate")))) {
			CountDownLatch made = new CountDownLatch(1);
			Platform.runLater(made::countDown);
			made.await(30, TimeUnit.SECONDS);
		}
		// Removes the exit trap before the JVM exits.
		System.setSecurityManager(null);
		server.stop();
		delete(served);
		delete(TOOLEXT.toPath());
		// The 6-day-old log survives pruning, so it is removed here.
		Files.deleteIfExists(log(6, "_error.log").toPath());
		if (oldConf == null) {
			Files.deleteIfExists(JVM_CONF.toPath());
		} else {
			Files.write(JVM_CONF.toPath(), oldConf);
		}
	}

	@Test(timeout = 180000)
	public void firstStartUpdatesThenNextStartRunsTheTools() throws Exception {
		File logs = new File("logs");
		logs.mkdirs();
		// Logs dated 8, 7 and 6 days ago: the 8- and 7-day files must be pruned and the 6-day one
		// kept.
		File old = log(8, "_error.log"), weekOld = log(7, "_console.log"), recent = log(6, "_error.log");
		for (File f : new File[] { old, log(8, "_console.log"), log(7, "_error.log"), weekOld, recent }) {
			Files.writeString(f.toPath(), "x");
		}
		// Answers YES, ahead of time, to the question the first start asks.
		answer(JOptionPane.YES_OPTION);
		GuideFrame.main(new String[0]);

		// first start: the tools' files are updates, downloaded with progress, then exit(0)
		assertEquals(Integer.valueOf(0), exits.poll(90, TimeUnit.SECONDS));
		String demo = "toolext/com/renrifen/alading/tool/DemoTool.class";
		// The downloaded class must match the served bytes exactly.
		assertArrayEquals(Files.readAllBytes(served.resolve(demo)), Files.readAllBytes(new File(demo).toPath()));
		assertTrue(new File("toolext/com/renrifen/alading/base/BaseSet.class").isFile());
		DataPanel progress = field(UpdateFrame.getFrame(), "dataPanel");
		assertEquals(2, progress.getDataCount());
		assertTrue(progress.getLog(0).contains("更新完毕"));
		assertTrue(((JLabel) field(progress, "descriptionLabel")).getText().matches(".*正在更新：[0-9.]+KB.*"));
		assertTrue(UpdateFrame.getFrame().getUpdates().isEmpty());

		// the server's time (its Date header, whole seconds) is in the cache
		long time = Long.parseLong(PlatFormStore.getStore().getCache(LogicAlading.SERVER_TIME, "-1"));
		// The Date header carries whole seconds, so the millisecond value ends in 000. It must
		// also lie within a minute of local time.
		assertEquals(0, time % 1000);
		assertTrue(Math.abs(System.currentTimeMillis() - time) < 60000);

		// the type-1 tools are buttons, named from jvm.conf where it says so
		GuideFrame frame = GuideFrame.getFrame();
		ArrayList<BJButton> buttons = field(frame, "buttons");
		// The buttons are made asynchronously, so this waits until all six type-1 tools have one.
		assertTrue(waitFor(() -> buttons.size() == 6));
		assertEquals("改名工具", buttons.get(0).getText());
		assertEquals("另一工具", buttons.get(1).getText());
		// five shown buttons a row, whatever is hidden between them
		assertEquals(buttons.get(0).getX(), buttons.get(5).getX());

		// quick search highlights the matching buttons, an empty search none
		BJTextField input = field(frame, "searchInput");
		input.setText("改名");
		click(field(frame, "seachBtn"));
		// A matching button gets the ERROR colour set and the others keep PURPLE. assertSame
		// compares the shared instances.
		assertSame(ComponentConst.ERROR, buttons.get(0).colors);
		assertSame(ComponentConst.PURPLE, buttons.get(1).colors);
		input.setText("");
		click(field(frame, "seachBtn"));
		assertSame(ComponentConst.PURPLE, buttons.get(0).colors);

		// the buttons run the downloaded tools
		click(buttons.get(0));
		assertTrue(waitFor(() -> showing(ComponentConst.NAME + "--演示工具")));
		click(field(frame, "myCenterBtn"));
		assertTrue(waitFor(() -> showing(ComponentConst.NAME + "--个人中心")));
		click(field(frame, "baseSetBtn"));
		assertTrue(waitFor(() -> showing(ComponentConst.NAME + "--基础设置")));

		// output in logs/, logs older than a week pruned
		File console = log(0, "_console.log");
		assertTrue(waitFor(() -> console.isFile() && read(console).contains("演示工具已运行") && !old.exists() && !weekOld.exists()));
		assertTrue(recent.exists());

		// a tool's update notes stack one under another, and the panel scrolls to the last
		JPanel notes = GuideFrame.addUpdateContent("改名工具", "1.1", "新增导出\n修复登录");
		// first points two components back from the end of the panel, where the overlap check
		// below starts.
		int first = notes.getComponentCount() - 2;
		GuideFrame.addUpdateContent("另一工具", "1.0", "first release", true);
		GuideFrame.addUpdateContent("改名工具", "1.2", "一\n二\n三");
		Component[] parts = notes.getComponents();
		// Each component must start at or below the bottom of the one before it, so entries never
		// overlap.
		for (int i = first + 1; i < parts.length; i++) {
			assertTrue(parts[i].getY() >= parts[i - 1].getY() + parts[i - 1].getHeight());
		}
		Component last = parts[parts.length - 1];
		// The preferred height covers the last entry, so a scroll pane can reach it.
		assertTrue(notes.getPreferredSize().height >= last.getY() + last.getHeight());

		// closing asks first: "no" keeps the window, "yes" exits
		Thread answer = answer(JOptionPane.NO_OPTION);
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		answer.join();
		assertTrue(frame.isShowing());
		assertNull(exits.poll());
		answer = answer(JOptionPane.YES_OPTION);
		// With YES the close handler exits, and the trap's SecurityException can come back through
		// this dispatch. It is swallowed so the exit code can be checked.
		try {
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		} catch (SecurityException trapped) {
		}
		answer.join();
		assertEquals(Integer.valueOf(0), exits.poll());
	}

	private static String tools(int id, int type) {
		return ",{\"id\": " + id + ", \"name\": \"工具" + id + "\", \"type\": " + type
				+ ", \"excute\": \"com.renrifen.alading.tool.DemoTool\", \"version\": \"1.0\"}";
	}

	private static Thread answer(int option) {
		// Answers the next dialog from a new thread, waiting up to 90 s. A failure becomes an
		// exception in that thread, and join lets the test wait for the answer.
		Thread thread = new Thread(() -> {
			try {
				Dialogs.answer(option, 90000);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		thread.start();
		return thread;
	}

	private static File log(int daysAgo, String suffix) {
		// The name is the ISO date daysAgo days before today, followed by the suffix.
		return new File("logs", LocalDate.now().minusDays(daysAgo) + suffix);
	}

	private static String read(File file) {
		try {
			// Any read error returns "", so a log not yet written just fails the current waitFor
			// poll.
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private static boolean showing(String title) {
		// Titles are compared by prefix, so extra text after the name still counts.
		return Stream.of(Frame.getFrames()).anyMatch(f -> f.isShowing() && f.getTitle().startsWith(title));
	}

	private static void click(Component c) throws Exception {
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(
				new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false)));
	}

	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 600 times, 100 ms apart, about one minute. The result is the condition's
		// final value, so a success on the last try still returns true.
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField looks only in the owner's own class, not in its superclasses.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	private static void delete(Path path) throws Exception {
		if (Files.exists(path)) {
			try (Stream<Path> walk = Files.walk(path)) {
				// Reverse order deletes children before their directories, and any failed
				// File.delete is ignored.
				walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}
}
