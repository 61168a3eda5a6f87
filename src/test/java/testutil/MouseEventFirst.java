package testutil;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Loads MouseEvent in each test JVM before any test shows a window. Its class initialisation takes
 * the AWT lock; when that first happens on the event thread while the X toolkit thread, holding
 * the lock, makes a MouseEvent from a pointer event, the two threads wait for each other for good.
 */
public class MouseEventFirst extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		Class.forName("java.awt.event.MouseEvent");
	}
}
