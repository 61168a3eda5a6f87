/*
 * Computes a 16-bit CRC one byte at a time through a 256-entry lookup table, behind the
 * java.util.zip.Checksum interface. The running value starts at 0, both on construction and after
 * reset. Every public update method ends in the private update(int,int), and the register shifts
 * right, so each byte is folded into its low end. getValue returns the current value with no final
 * XOR. The value carries over between calls until reset, so updating over consecutive chunks gives
 * the same result as one update over the whole data.
 */
package com.renrifen.craky.security;

import java.util.zip.Checksum;

public class CRC16 implements Checksum {

	// lookup table for the reflected polynomial 0xA001
	private static final int[] CRC_TABLE = new int[256];

	static {

		// The 256 entries, indexed by one byte value, are filled once at class load. Every entry
		// is below 65536, which together with the right shift in update keeps the running value
		// within 16 bits.
		CRC_TABLE[0] = 0;
		CRC_TABLE[1] = 49345;
		CRC_TABLE[2] = 49537;
		CRC_TABLE[3] = 320;
		CRC_TABLE[4] = 49921;
		CRC_TABLE[5] = 960;
		CRC_TABLE[6] = 640;
		CRC_TABLE[7] = 49729;
		CRC_TABLE[8] = 50689;
		CRC_TABLE[9] = 1728;
		CRC_TABLE[10] = 1920;
		CRC_TABLE[11] = 51009;
		CRC_TABLE[12] = 1280;
		CRC_TABLE[13] = 50625;
		CRC_TABLE[14] = 50305;
		CRC_TABLE[15] = 1088;
		CRC_TABLE[16] = 52225;
		CRC_TABLE[17] = 3264;
		CRC_TABLE[18] = 3456;
		CRC_TABLE[19] = 52545;
		CRC_TABLE[20] = 3840;
		CRC_TABLE[21] = 53185;
		CRC_TABLE[22] = 52865;
		CRC_TABLE[23] = 3648;
		CRC_TABLE[24] = 2560;
		CRC_TABLE[25] = 51905;
		CRC_TABLE[26] = 52097;
		CRC_TABLE[27] = 2880;
		CRC_TABLE[28] = 51457;
		CRC_TABLE[29] = 2496;
		CRC_TABLE[30] = 2176;
		CRC_TABLE[31] = 51265;
		CRC_TABLE[32] = 55297;
		CRC_TABLE[33] = 6336;
		CRC_TABLE[34] = 6528;
		CRC_TABLE[35] = 55617;
		CRC_TABLE[36] = 6912;
		CRC_TABLE[37] = 56257;
		CRC_TABLE[38] = 55937;
		CRC_TABLE[39] = 6720;
		CRC_TABLE[40] = 7680;
		CRC_TABLE[41] = 57025;
		CRC_TABLE[42] = 57217;
		CRC_TABLE[43] = 8000;
		CRC_TABLE[44] = 56577;
		CRC_TABLE[45] = 7616;
		CRC_TABLE[46] = 7296;
		CRC_TABLE[47] = 56385;
		CRC_TABLE[48] = 5120;
		CRC_TABLE[49] = 54465;
		CRC_TABLE[50] = 54657;
		CRC_TABLE[51] = 5440;
		CRC_TABLE[52] = 55041;
		CRC_TABLE[53] = 6080;
		CRC_TABLE[54] = 5760;
		CRC_TABLE[55] = 54849;
		CRC_TABLE[56] = 53761;
		CRC_TABLE[57] = 4800;
		CRC_TABLE[58] = 4992;
		CRC_TABLE[59] = 54081;
		CRC_TABLE[60] = 4352;
		CRC_TABLE[61] = 53697;
		CRC_TABLE[62] = 53377;
		CRC_TABLE[63] = 4160;
		CRC_TABLE[64] = 61441;
		CRC_TABLE[65] = 12480;
		CRC_TABLE[66] = 12672;
		CRC_TABLE[67] = 61761;
		CRC_TABLE[68] = 13056;
		CRC_TABLE[69] = 62401;
		CRC_TABLE[70] = 62081;
		CRC_TABLE[71] = 12864;
		CRC_TABLE[72] = 13824;
		CRC_TABLE[73] = 63169;
		CRC_TABLE[74] = 63361;
		CRC_TABLE[75] = 14144;
		CRC_TABLE[76] = 62721;
		CRC_TABLE[77] = 13760;
		CRC_TABLE[78] = 13440;
		CRC_TABLE[79] = 62529;
		CRC_TABLE[80] = 15360;
		CRC_TABLE[81] = 64705;
		CRC_TABLE[82] = 64897;
		CRC_TABLE[83] = 15680;
		CRC_TABLE[84] = 65281;
		CRC_TABLE[85] = 16320;
		CRC_TABLE[86] = 16000;
		CRC_TABLE[87] = 65089;
		CRC_TABLE[88] = 64001;
		CRC_TABLE[89] = 15040;
		CRC_TABLE[90] = 15232;
		CRC_TABLE[91] = 64321;
		CRC_TABLE[92] = 14592;
		CRC_TABLE[93] = 63937;
		CRC_TABLE[94] = 63617;
		CRC_TABLE[95] = 14400;
		CRC_TABLE[96] = 10240;
		CRC_TABLE[97] = 59585;
		CRC_TABLE[98] = 59777;
		CRC_TABLE[99] = 10560;
		CRC_TABLE[100] = 60161;
		CRC_TABLE[101] = 11200;
		CRC_TABLE[102] = 10880;
		CRC_TABLE[103] = 59969;
		CRC_TABLE[104] = 60929;
		CRC_TABLE[105] = 11968;
		CRC_TABLE[106] = 12160;
		CRC_TABLE[107] = 61249;
		CRC_TABLE[108] = 11520;
		CRC_TABLE[109] = 60865;
		CRC_TABLE[110] = 60545;
		CRC_TABLE[111] = 11328;
		CRC_TABLE[112] = 58369;
		CRC_TABLE[113] = 9408;
		CRC_TABLE[114] = 9600;
		CRC_TABLE[115] = 58689;
		CRC_TABLE[116] = 9984;
		CRC_TABLE[117] = 59329;
		CRC_TABLE[118] = 59009;
		CRC_TABLE[119] = 9792;
		CRC_TABLE[120] = 8704;
		CRC_TABLE[121] = 58049;
		CRC_TABLE[122] = 58241;
		CRC_TABLE[123] = 9024;
		CRC_TABLE[124] = 57601;
		CRC_TABLE[125] = 8640;
		CRC_TABLE[126] = 8320;
		CRC_TABLE[127] = 57409;
		CRC_TABLE[128] = 40961;
		CRC_TABLE[129] = 24768;
		CRC_TABLE[130] = 24960;
		CRC_TABLE[131] = 41281;
		CRC_TABLE[132] = 25344;
		CRC_TABLE[133] = 41921;
		CRC_TABLE[134] = 41601;
		CRC_TABLE[135] = 25152;
		CRC_TABLE[136] = 26112;
		CRC_TABLE[137] = 42689;
		CRC_TABLE[138] = 42881;
		CRC_TABLE[139] = 26432;
		CRC_TABLE[140] = 42241;
		CRC_TABLE[141] = 26048;
		CRC_TABLE[142] = 25728;
		CRC_TABLE[143] = 42049;
		CRC_TABLE[144] = 27648;
		CRC_TABLE[145] = 44225;
		CRC_TABLE[146] = 44417;
		CRC_TABLE[147] = 27968;
		CRC_TABLE[148] = 44801;
		CRC_TABLE[149] = 28608;
		CRC_TABLE[150] = 28288;
		CRC_TABLE[151] = 44609;
		CRC_TABLE[152] = 43521;
		CRC_TABLE[153] = 27328;
		CRC_TABLE[154] = 27520;
		CRC_TABLE[155] = 43841;
		CRC_TABLE[156] = 26880;
		CRC_TABLE[157] = 43457;
		CRC_TABLE[158] = 43137;
		CRC_TABLE[159] = 26688;
		CRC_TABLE[160] = 30720;
		CRC_TABLE[161] = 47297;
		CRC_TABLE[162] = 47489;
		CRC_TABLE[163] = 31040;
		CRC_TABLE[164] = 47873;
		CRC_TABLE[165] = 31680;
		CRC_TABLE[166] = 31360;
		CRC_TABLE[167] = 47681;
		CRC_TABLE[168] = 48641;
		CRC_TABLE[169] = 32448;
		CRC_TABLE[170] = 32640;
		CRC_TABLE[171] = 48961;
		CRC_TABLE[172] = 32000;
		CRC_TABLE[173] = 48577;
		CRC_TABLE[174] = 48257;
		CRC_TABLE[175] = 31808;
		CRC_TABLE[176] = 46081;
		CRC_TABLE[177] = 29888;
		CRC_TABLE[178] = 30080;
		CRC_TABLE[179] = 46401;
		CRC_TABLE[180] = 30464;
		CRC_TABLE[181] = 47041;
		CRC_TABLE[182] = 46721;
		CRC_TABLE[183] = 30272;
		CRC_TABLE[184] = 29184;
		CRC_TABLE[185] = 45761;
		CRC_TABLE[186] = 45953;
		CRC_TABLE[187] = 29504;
		CRC_TABLE[188] = 45313;
		CRC_TABLE[189] = 29120;
		CRC_TABLE[190] = 28800;
		CRC_TABLE[191] = 45121;
		CRC_TABLE[192] = 20480;
		CRC_TABLE[193] = 37057;
		CRC_TABLE[194] = 37249;
		CRC_TABLE[195] = 20800;
		CRC_TABLE[196] = 37633;
		CRC_TABLE[197] = 21440;
		CRC_TABLE[198] = 21120;
		CRC_TABLE[199] = 37441;
		CRC_TABLE[200] = 38401;
		CRC_TABLE[201] = 22208;
		CRC_TABLE[202] = 22400;
		CRC_TABLE[203] = 38721;
		CRC_TABLE[204] = 21760;
		CRC_TABLE[205] = 38337;
		CRC_TABLE[206] = 38017;
		CRC_TABLE[207] = 21568;
		CRC_TABLE[208] = 39937;
		CRC_TABLE[209] = 23744;
		CRC_TABLE[210] = 23936;
		CRC_TABLE[211] = 40257;
		CRC_TABLE[212] = 24320;
		CRC_TABLE[213] = 40897;
		CRC_TABLE[214] = 40577;
		CRC_TABLE[215] = 24128;
		CRC_TABLE[216] = 23040;
		CRC_TABLE[217] = 39617;
		CRC_TABLE[218] = 39809;
		CRC_TABLE[219] = 23360;
		CRC_TABLE[220] = 39169;
		CRC_TABLE[221] = 22976;
		CRC_TABLE[222] = 22656;
		CRC_TABLE[223] = 38977;
		CRC_TABLE[224] = 34817;
		CRC_TABLE[225] = 18624;
		CRC_TABLE[226] = 18816;
		CRC_TABLE[227] = 35137;
		CRC_TABLE[228] = 19200;
		CRC_TABLE[229] = 35777;
		CRC_TABLE[230] = 35457;
		CRC_TABLE[231] = 19008;
		CRC_TABLE[232] = 19968;
		CRC_TABLE[233] = 36545;
		CRC_TABLE[234] = 36737;
		CRC_TABLE[235] = 20288;
		CRC_TABLE[236] = 36097;
		CRC_TABLE[237] = 19904;
		CRC_TABLE[238] = 19584;
		CRC_TABLE[239] = 35905;
		CRC_TABLE[240] = 17408;
		CRC_TABLE[241] = 33985;
		CRC_TABLE[242] = 34177;
		CRC_TABLE[243] = 17728;
		CRC_TABLE[244] = 34561;
		CRC_TABLE[245] = 18368;
		CRC_TABLE[246] = 18048;
		CRC_TABLE[247] = 34369;
		CRC_TABLE[248] = 33281;
		CRC_TABLE[249] = 17088;
		CRC_TABLE[250] = 17280;
		CRC_TABLE[251] = 33601;
		CRC_TABLE[252] = 16640;
		CRC_TABLE[253] = 33217;
		CRC_TABLE[254] = 32897;
		CRC_TABLE[255] = 16448;
	}

	/**
	 * Running value; the field default of 0 is the start state of a new instance and matches
	 * reset.
	 */
	private int crc;

	@Override
	public long getValue() {
		// The mask widens the value to long without sign. Since the value never exceeds 16 bits,
		// the result is always in 0..65535.
		return crc & 0xFFFFFFFFL;
	}

	@Override
	public void reset() {
		crc = 0;
	}

	@Override
	public void update(int b) {
		// Only the low 8 bits of b count, because b reaches crc only through the masked table
		// index.
		crc = update(crc, b);
	}

	@Override
	public void update(byte[] b, int off, int len) {
		if (b == null) {
			throw new NullPointerException();
		}
		// The test off > b.length - len is used instead of off + len > b.length, so a very large
		// len cannot overflow int and slip past the check. A len of 0 passes and leaves crc
		// unchanged.
		if (off < 0 || len < 0 || off > b.length - len) {
			throw new ArrayIndexOutOfBoundsException();
		}
		crc = updateBytes(crc, b, off, len);
	}

	public void update(byte[] b) {
		// A null array throws NullPointerException when b.length is read. The whole array is used,
		// so no range check is needed.
		crc = updateBytes(crc, b, 0, b.length);
	}

	private int update(int crc, int b) {
		// The low byte XORed with the input byte picks the entry, and the rest of crc shifts down
		// 8 bits. A negative byte is sign-extended, but the extra bits are masked off before
		// indexing. Example from 0: byte 1 picks entry 1, giving 49345. A following byte 0 then
		// picks entry 193 (49345 & 0xff), so crc = 192 ^ 37057 = 36865.
		crc = (crc >>> 8) ^ CRC_TABLE[(crc ^ b) & 0xff];
		return crc;
	}

	private int updateBytes(int crc, byte[] b, int off, int len) {
		// off + len cannot overflow here because the public caller checked the range first. Bytes
		// are folded in array order, and each result feeds the next step.
		for (int i = off; i < off + len; i++) {
			crc = update(crc, b[i]);
		}
		return crc;
	}

}
