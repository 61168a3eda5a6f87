/*
 * Checks both CRC16 classes against the standard check string. Through the Checksum interface, it
 * also checks that an offset range, signed byte values and reset give the same sums as the plain
 * cases.
 */
package com.renrifen.craky.security;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.zip.Checksum;

import org.junit.Test;

/** CRC16 is CRC-16/ARC (reflected 0xA001, init 0); CRC16_CCITT is CRC-16/CCITT-FALSE (0x1021, init 0xFFFF). */
public class CRC16Test {

	private static final byte[] CHECK = "123456789".getBytes(StandardCharsets.US_ASCII);

	@Test
	public void standardCheckValues() {
		CRC16 arc = new CRC16();
		arc.update(CHECK);
		assertEquals(0xBB3D, arc.getValue());
		CRC16_CCITT ccitt = new CRC16_CCITT();
		ccitt.update(CHECK);
		assertEquals(0x29B1, ccitt.getValue());
	}

	@Test
	public void rangesSignedBytesAndReset() {
		byte[] framed = "ab123456789cd".getBytes(StandardCharsets.US_ASCII);
		byte[] high = { (byte) 0x80, (byte) 0xFF, (byte) 0xC3, 0x01 };
		for (Checksum crc : new Checksum[] { new CRC16(), new CRC16_CCITT() }) {
			crc.update(CHECK, 0, 9);
			long check = crc.getValue();
			crc.reset();
			// Offset 2 with length 9 selects exactly 123456789 inside ab…cd, so the sum must match
			// the one computed above.
			crc.update(framed, 2, 9);
			assertEquals(check, crc.getValue());
			crc.reset();
			crc.update(high, 0, high.length);
			long whole = crc.getValue();
			crc.reset();
			for (byte b : high) {
				// The mask gives 128 to 255 for the negative bytes, so updating one int at a time
				// must match the array path that reads them as signed bytes.
				crc.update(b & 0xFF);
			}
			assertEquals(whole, crc.getValue());
		}
	}
}
