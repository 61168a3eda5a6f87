/*
 * Checks DateUtils formatting and parsing, day counting, FILETIME conversion and reading a
 * server's clock. The clock test starts a local HttpServer that answers with an empty 200 reply.
 * It then stops the server, so the second call reaches no server and must fall back to the local
 * clock.
 */
package com.renrifen.gui.utils;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class DateUtilsTest {

	@Test
	public void formatsAndParses() {
		Date date = DateUtils.strToDate("2021-03-04 05:06:07", null);
		assertEquals("2021-03-04 05:06:07", DateUtils.dateToStr(date, null));
		assertEquals("2021/03/04", DateUtils.dateToStr(date.getTime(), "yyyy/MM/dd"));
		// Seconds since the epoch fit in an int for this date, and this overload formats them to
		// the same text as the millisecond forms.
		int seconds = (int) (date.getTime() / 1000);
		assertEquals("2021-03-04 05:06:07", DateUtils.dateToStr(seconds, null));
		// Zero counts as no date and formats to an empty string, not the epoch.
		assertEquals("", DateUtils.dateToStr(0, null));
		assertEquals("2021-03-04", DateUtils.getSimpleStr(seconds));
		// Without a pattern only the full date-time form parses, so a bare date gives null.
		assertNull(DateUtils.strToDate("2021-03-04", null));
		assertEquals(DateUtils.strToDate("2021-03-04", "yyyy-MM-dd"), DateUtils.strToDate("2021-03-04 00:00:00", null));
		// The date is a whole second: adding 999 ms stays in the same second and counts as equal,
		// while adding 1000 ms moves to the next second and does not.
		assertTrue(DateUtils.compareDate(date, new Date(date.getTime() + 999)));
		assertFalse(DateUtils.compareDate(date, new Date(date.getTime() + 1000)));
	}

	@Test
	public void countsDaysAndConvertsFiletime() {
		DateUtils utils = new DateUtils();
		// Calendar months are zero based, so 11 is December and Dec 31 to Jan 1 is one day.
		assertEquals(1, utils.getDaysBetween(new GregorianCalendar(2019, 11, 31), new GregorianCalendar(2020, 0, 1)));
		// The order of the arguments does not matter: 2021 back to 2019 counts 365 + 366 days
		// (2020 is a leap year) = 731.
		assertEquals(731, utils.getDaysBetween(new GregorianCalendar(2021, 0, 1), new GregorianCalendar(2019, 0, 1)));
		Calendar made = Calendar.getInstance();
		// makeDate takes a one-based month here, so 2 gives February, and the 29th exists only
		// because 2020 is a leap year.
		made.setTime(DateUtils.makeDate(2020, 2, 29));
		assertEquals(Calendar.FEBRUARY, made.get(Calendar.MONTH));
		assertEquals(29, made.get(Calendar.DATE));

		long millis = 1600000000123L;
		long back = DateUtils.filetimeToMillis(DateUtils.millisToFiletime(millis));
		// The round trip may come back a few ms over, so a 10 ms window is allowed rather than an
		// exact match.
		assertTrue(back >= millis && back < millis + 10);
		// An input of 3000000000000 comes back unchanged, so millisToFiletime passes some large
		// values through as they are.
		assertEquals(3000000000000L, DateUtils.millisToFiletime(3000000000000L));
		// a filetime counts 100 ns since 1601: 2021-01-01 00:00 UTC
		assertEquals(1609459200000L, DateUtils.filetimeToMillis(132539328000000000L));
		long filetime = DateUtils.millisToFiletime(1609459200000L);
		// The converted value may be up to 10000 units over; at 100 ns per unit that is 1 ms.
		assertTrue(filetime >= 132539328000000000L && filetime < 132539328000010000L);
	}

	@Test(timeout = 30000)
	public void takesTheServersDateOrFallsBackToTheLocalClock() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		long before = System.currentTimeMillis();
		long served = DateUtils.getWebsiteDatetime(url);
		server.stop(0);
		// the Date header has whole seconds; the local clock would not
		assertEquals(0, served % 1000);
		// The server's value is cut to whole seconds, so it may be up to 1000 ms earlier than the
		// local start.
		assertTrue(served >= before - 1000 && served <= System.currentTimeMillis());
		before = System.currentTimeMillis();
		// The server is stopped, so the request fails and the answer is the local time, between
		// the two readings.
		long local = DateUtils.getWebsiteDatetime(url);
		assertTrue(local >= before && local <= System.currentTimeMillis());
	}
}
