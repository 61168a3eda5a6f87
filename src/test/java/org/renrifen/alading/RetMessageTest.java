/*
 * Checks that createRetMessage parses JSON text, gives an empty JSON for null or non-JSON input,
 * and that error with code 2 makes isSuccess false.
 */
package org.renrifen.alading;

import static org.junit.Assert.*;

import org.junit.Test;

public class RetMessageTest {

	@Test
	public void resultParsesToJsonAndCodeZeroIsSuccess() throws Exception {
		RetMessage ret = RetMessage.createRetMessage("{\"token\": \"abc\", \"n\": 3}");
		assertEquals("abc", ret.getJSON().getString("token"));
		assertTrue(ret.isSuccess());
		assertTrue(RetMessage.createRetMessage(null).getJSON().keySet().isEmpty());
		assertTrue(RetMessage.createRetMessage("<html>").getJSON().keySet().isEmpty());
		assertFalse(ret.error(2, "失败").isSuccess());
	}
}
