package testutil;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the modal option dialogs (MessageReport.inform, alertWarn, ...) and file dialogs that
 * the code under test opens, so that a test can drive code that asks the user.
 */
public class Dialogs {

	/**
	 * Waits up to timeoutMillis for a showing modal option dialog and gives it the answer (e.g.
	 * JOptionPane.YES_OPTION); returns its message, or null when none showed. The short notices of
	 * MessageReport.msgtip are not modal and are left alone.
	 */
	public static String answer(int option, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && window.isDisplayable()) {
					JOptionPane pane = find(((JDialog) window).getContentPane());
					if (pane != null && ((JDialog) window).isModal() && inModalLoop()) {
						String message = String.valueOf(pane.getMessage());
						SwingUtilities.invokeAndWait(() -> pane.setValue(option));
						return message;
					}
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** Picks the file in the next file dialog that shows. */
	public static void choose(File file) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && window.isDisplayable()) {
					for (Component component : ((JDialog) window).getContentPane().getComponents()) {
						if (component instanceof JFileChooser && inModalLoop()) {
							JFileChooser chooser = (JFileChooser) component;
							SwingUtilities.invokeAndWait(() -> {
								chooser.setSelectedFile(file);
								chooser.approveSelection();
							});
							return;
						}
					}
				}
			}
			Thread.sleep(100);
		}
		fail("no file dialog");
	}

	/**
	 * Whether a thread runs a modal dialog's event loop. An answer given before that can be lost:
	 * JOptionPane resets its value when its shown event arrives, and a dialog hidden before its
	 * loop starts leaves the loop running.
	 */
	public static boolean inModalLoop() {
		return Thread.getAllStackTraces().values().stream().flatMap(Stream::of)
				.anyMatch(e -> e.getClassName().equals("java.awt.WaitDispatchSupport") && e.getMethodName().equals("enter"));
	}

	/**
	 * Answers in the background while the test goes on into the call that asks.
	 */
	public static Thread answerLater(int option) {
		Thread thread = new Thread(() -> {
			try {
				answer(option, 20000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		thread.start();
		return thread;
	}

	private static JOptionPane find(Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof JOptionPane) {
				return (JOptionPane) component;
			}
			if (component instanceof Container) {
				JOptionPane pane = find((Container) component);
				if (pane != null) {
					return pane;
				}
			}
		}
		return null;
	}
}
