/*
 * Checks the timing of the Swing adapters CDocumentAdapter and CMouseAdapter by firing events on
 * the event thread and polling atomic counters from the test thread. The tests sleep to wait for
 * the delayed callbacks, and the JUnit timeout ends a test whose callback never arrives.
 */
package com.renrifen.craky.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class EventsTest {

	/** CDocumentAdapter: a burst of edits gives one doUpdate, a delay after the first edit. */
	@Test(timeout = 20000)
	public void documentAdapterUpdatesOncePerBurst() throws Exception {
		AtomicInteger updates = new AtomicInteger();
		AtomicLong firstUpdate = new AtomicLong();
		JTextField field = new JTextField();
		field.getDocument().addDocumentListener(new CDocumentAdapter(500) {
			public void doUpdate() {
				// Keeps only the first call's time, because compareAndSet from 0 ignores later
				// calls.
				firstUpdate.compareAndSet(0, System.nanoTime());
				updates.incrementAndGet();
			}
		});
		// Taken before the edits, so the gap checked below must cover the 500 ms delay given to
		// the adapter.
		long start = System.nanoTime();
		SwingUtilities.invokeAndWait(() -> {
			field.setText("a");
			field.setText("ab");
			field.setText("");
		});
		// Polls rather than waiting a fixed time, so a slow machine still sees the first update.
		while (updates.get() == 0) {
			Thread.sleep(50);
		}
		assertTrue(firstUpdate.get() - start >= TimeUnit.MILLISECONDS.toNanos(500));
		// Waits well past the delay, so a second, late update from the same burst would be counted
		// before the check.
		Thread.sleep(1000);
		assertEquals(1, updates.get());
		// A new edit after the burst must start another update, and the loop ends only once the
		// count moves past 1.
		SwingUtilities.invokeAndWait(() -> field.setText("x"));
		while (updates.get() == 1) {
			Thread.sleep(50);
		}
	}

	/** CMouseAdapter, as CacheManaFrame's double click uses it: two left clicks are one double, one is a single. */
	@Test(timeout = 20000)
	public void mouseAdapterTellsSingleFromDoubleClicks() throws Exception {
		AtomicInteger singles = new AtomicInteger(), doubles = new AtomicInteger();
		JLabel label = new JLabel("x");
		label.addMouseListener(new CMouseAdapter() {
			public void mouseSingleClicked(MouseEvent e) {
				singles.incrementAndGet();
			}

			public void mouseDoubleClicked(MouseEvent e) {
				doubles.incrementAndGet();
			}
		});
		SwingUtilities.invokeAndWait(() -> {
			click(label, 1);
			click(label, 2);
		});
		// Gives a pending single click time to fire if the pair had not been taken as one double
		// click.
		Thread.sleep(800);
		assertEquals(1, doubles.get());
		assertEquals(0, singles.get());
		SwingUtilities.invokeAndWait(() -> click(label, 1));
		while (singles.get() == 0) {
			Thread.sleep(50);
		}
		Thread.sleep(800);
		assertEquals(1, singles.get());
		assertEquals(1, doubles.get());
	}

	private static void click(JLabel label, int count) {
		// Builds a MOUSE_CLICKED event at (1,1) with the given click count and button 1, and
		// dispatches it directly to the label's listeners.
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, count, false,
				MouseEvent.BUTTON1));
	}
}
