/*
 * Computes a 16-bit CRC with a left-shifting table step, exposed as a java.util.zip.Checksum.
 * Unlike the right-shifting CRC16 beside it, the running value starts at 0xFFFF, both on
 * construction and after reset. Each byte is folded into the high end of the register. Every
 * public update method ends in the private update(int,int), and getValue returns the running value
 * with no final XOR. The value carries over between calls until reset, so chunked updates match
 * one update over the whole data.
 */
package com.renrifen.craky.security;

import java.util.zip.Checksum;

public class CRC16_CCITT implements Checksum {
	// lookup table for the polynomial 0x1021
	private static final int[] CRC_TABLE = new int[256];

	static {
		// The 256 entries, indexed by one byte value, are filled once at class load. All entries
		// are below 65536, and the step only moves the low byte up to bits 8..15, so the running
		// value stays within 16 bits.
		CRC_TABLE[0] = 0;
		CRC_TABLE[1] = 4129;
		CRC_TABLE[2] = 8258;
		CRC_TABLE[3] = 12387;
		CRC_TABLE[4] = 16516;
		CRC_TABLE[5] = 20645;
		CRC_TABLE[6] = 24774;
		CRC_TABLE[7] = 28903;
		CRC_TABLE[8] = 33032;
		CRC_TABLE[9] = 37161;
		CRC_TABLE[10] = 41290;
		CRC_TABLE[11] = 45419;
		CRC_TABLE[12] = 49548;
		CRC_TABLE[13] = 53677;
		CRC_TABLE[14] = 57806;
		CRC_TABLE[15] = 61935;
		CRC_TABLE[16] = 4657;
		CRC_TABLE[17] = 528;
		CRC_TABLE[18] = 12915;
		CRC_TABLE[19] = 8786;
		CRC_TABLE[20] = 21173;
		CRC_TABLE[21] = 17044;
		CRC_TABLE[22] = 29431;
		CRC_TABLE[23] = 25302;
		CRC_TABLE[24] = 37689;
		CRC_TABLE[25] = 33560;
		CRC_TABLE[26] = 45947;
		CRC_TABLE[27] = 41818;
		CRC_TABLE[28] = 54205;
		CRC_TABLE[29] = 50076;
		CRC_TABLE[30] = 62463;
		CRC_TABLE[31] = 58334;
		CRC_TABLE[32] = 9314;
		CRC_TABLE[33] = 13379;
		CRC_TABLE[34] = 1056;
		CRC_TABLE[35] = 5121;
		CRC_TABLE[36] = 25830;
		CRC_TABLE[37] = 29895;
		CRC_TABLE[38] = 17572;
		CRC_TABLE[39] = 21637;
		CRC_TABLE[40] = 42346;
		CRC_TABLE[41] = 46411;
		CRC_TABLE[42] = 34088;
		CRC_TABLE[43] = 38153;
		CRC_TABLE[44] = 58862;
		CRC_TABLE[45] = 62927;
		CRC_TABLE[46] = 50604;
		CRC_TABLE[47] = 54669;
		CRC_TABLE[48] = 13907;
		CRC_TABLE[49] = 9842;
		CRC_TABLE[50] = 5649;
		CRC_TABLE[51] = 1584;
		CRC_TABLE[52] = 30423;
		CRC_TABLE[53] = 26358;
		CRC_TABLE[54] = 22165;
		CRC_TABLE[55] = 18100;
		CRC_TABLE[56] = 46939;
		CRC_TABLE[57] = 42874;
		CRC_TABLE[58] = 38681;
		CRC_TABLE[59] = 34616;
		CRC_TABLE[60] = 63455;
		CRC_TABLE[61] = 59390;
		CRC_TABLE[62] = 55197;
		CRC_TABLE[63] = 51132;
		CRC_TABLE[64] = 18628;
		CRC_TABLE[65] = 22757;
		CRC_TABLE[66] = 26758;
		CRC_TABLE[67] = 30887;
		CRC_TABLE[68] = 2112;
		CRC_TABLE[69] = 6241;
		CRC_TABLE[70] = 10242;
		CRC_TABLE[71] = 14371;
		CRC_TABLE[72] = 51660;
		CRC_TABLE[73] = 55789;
		CRC_TABLE[74] = 59790;
		CRC_TABLE[75] = 63919;
		CRC_TABLE[76] = 35144;
		CRC_TABLE[77] = 39273;
		CRC_TABLE[78] = 43274;
		CRC_TABLE[79] = 47403;
		CRC_TABLE[80] = 23285;
		CRC_TABLE[81] = 19156;
		CRC_TABLE[82] = 31415;
		CRC_TABLE[83] = 27286;
		CRC_TABLE[84] = 6769;
		CRC_TABLE[85] = 2640;
		CRC_TABLE[86] = 14899;
		CRC_TABLE[87] = 10770;
		CRC_TABLE[88] = 56317;
		CRC_TABLE[89] = 52188;
		CRC_TABLE[90] = 64447;
		CRC_TABLE[91] = 60318;
		CRC_TABLE[92] = 39801;
		CRC_TABLE[93] = 35672;
		CRC_TABLE[94] = 47931;
		CRC_TABLE[95] = 43802;
		CRC_TABLE[96] = 27814;
		CRC_TABLE[97] = 31879;
		CRC_TABLE[98] = 19684;
		CRC_TABLE[99] = 23749;
		CRC_TABLE[100] = 11298;
		CRC_TABLE[101] = 15363;
		CRC_TABLE[102] = 3168;
		CRC_TABLE[103] = 7233;
		CRC_TABLE[104] = 60846;
		CRC_TABLE[105] = 64911;
		CRC_TABLE[106] = 52716;
		CRC_TABLE[107] = 56781;
		CRC_TABLE[108] = 44330;
		CRC_TABLE[109] = 48395;
		CRC_TABLE[110] = 36200;
		CRC_TABLE[111] = 40265;
		CRC_TABLE[112] = 32407;
		CRC_TABLE[113] = 28342;
		CRC_TABLE[114] = 24277;
		CRC_TABLE[115] = 20212;
		CRC_TABLE[116] = 15891;
		CRC_TABLE[117] = 11826;
		CRC_TABLE[118] = 7761;
		CRC_TABLE[119] = 3696;
		CRC_TABLE[120] = 65439;
		CRC_TABLE[121] = 61374;
		CRC_TABLE[122] = 57309;
		CRC_TABLE[123] = 53244;
		CRC_TABLE[124] = 48923;
		CRC_TABLE[125] = 44858;
		CRC_TABLE[126] = 40793;
		CRC_TABLE[127] = 36728;
		CRC_TABLE[128] = 37256;
		CRC_TABLE[129] = 33193;
		CRC_TABLE[130] = 45514;
		CRC_TABLE[131] = 41451;
		CRC_TABLE[132] = 53516;
		CRC_TABLE[133] = 49453;
		CRC_TABLE[134] = 61774;
		CRC_TABLE[135] = 57711;
		CRC_TABLE[136] = 4224;
		CRC_TABLE[137] = 161;
		CRC_TABLE[138] = 12482;
		CRC_TABLE[139] = 8419;
		CRC_TABLE[140] = 20484;
		CRC_TABLE[141] = 16421;
		CRC_TABLE[142] = 28742;
		CRC_TABLE[143] = 24679;
		CRC_TABLE[144] = 33721;
		CRC_TABLE[145] = 37784;
		CRC_TABLE[146] = 41979;
		CRC_TABLE[147] = 46042;
		CRC_TABLE[148] = 49981;
		CRC_TABLE[149] = 54044;
		CRC_TABLE[150] = 58239;
		CRC_TABLE[151] = 62302;
		CRC_TABLE[152] = 689;
		CRC_TABLE[153] = 4752;
		CRC_TABLE[154] = 8947;
		CRC_TABLE[155] = 13010;
		CRC_TABLE[156] = 16949;
		CRC_TABLE[157] = 21012;
		CRC_TABLE[158] = 25207;
		CRC_TABLE[159] = 29270;
		CRC_TABLE[160] = 46570;
		CRC_TABLE[161] = 42443;
		CRC_TABLE[162] = 38312;
		CRC_TABLE[163] = 34185;
		CRC_TABLE[164] = 62830;
		CRC_TABLE[165] = 58703;
		CRC_TABLE[166] = 54572;
		CRC_TABLE[167] = 50445;
		CRC_TABLE[168] = 13538;
		CRC_TABLE[169] = 9411;
		CRC_TABLE[170] = 5280;
		CRC_TABLE[171] = 1153;
		CRC_TABLE[172] = 29798;
		CRC_TABLE[173] = 25671;
		CRC_TABLE[174] = 21540;
		CRC_TABLE[175] = 17413;
		CRC_TABLE[176] = 42971;
		CRC_TABLE[177] = 47098;
		CRC_TABLE[178] = 34713;
		CRC_TABLE[179] = 38840;
		CRC_TABLE[180] = 59231;
		CRC_TABLE[181] = 63358;
		CRC_TABLE[182] = 50973;
		CRC_TABLE[183] = 55100;
		CRC_TABLE[184] = 9939;
		CRC_TABLE[185] = 14066;
		CRC_TABLE[186] = 1681;
		CRC_TABLE[187] = 5808;
		CRC_TABLE[188] = 26199;
		CRC_TABLE[189] = 30326;
		CRC_TABLE[190] = 17941;
		CRC_TABLE[191] = 22068;
		CRC_TABLE[192] = 55628;
		CRC_TABLE[193] = 51565;
		CRC_TABLE[194] = 63758;
		CRC_TABLE[195] = 59695;
		CRC_TABLE[196] = 39368;
		CRC_TABLE[197] = 35305;
		CRC_TABLE[198] = 47498;
		CRC_TABLE[199] = 43435;
		CRC_TABLE[200] = 22596;
		CRC_TABLE[201] = 18533;
		CRC_TABLE[202] = 30726;
		CRC_TABLE[203] = 26663;
		CRC_TABLE[204] = 6336;
		CRC_TABLE[205] = 2273;
		CRC_TABLE[206] = 14466;
		CRC_TABLE[207] = 10403;
		CRC_TABLE[208] = 52093;
		CRC_TABLE[209] = 56156;
		CRC_TABLE[210] = 60223;
		CRC_TABLE[211] = 64286;
		CRC_TABLE[212] = 35833;
		CRC_TABLE[213] = 39896;
		CRC_TABLE[214] = 43963;
		CRC_TABLE[215] = 48026;
		CRC_TABLE[216] = 19061;
		CRC_TABLE[217] = 23124;
		CRC_TABLE[218] = 27191;
		CRC_TABLE[219] = 31254;
		CRC_TABLE[220] = 2801;
		CRC_TABLE[221] = 6864;
		CRC_TABLE[222] = 10931;
		CRC_TABLE[223] = 14994;
		CRC_TABLE[224] = 64814;
		CRC_TABLE[225] = 60687;
		CRC_TABLE[226] = 56684;
		CRC_TABLE[227] = 52557;
		CRC_TABLE[228] = 48554;
		CRC_TABLE[229] = 44427;
		CRC_TABLE[230] = 40424;
		CRC_TABLE[231] = 36297;
		CRC_TABLE[232] = 31782;
		CRC_TABLE[233] = 27655;
		CRC_TABLE[234] = 23652;
		CRC_TABLE[235] = 19525;
		CRC_TABLE[236] = 15522;
		CRC_TABLE[237] = 11395;
		CRC_TABLE[238] = 7392;
		CRC_TABLE[239] = 3265;
		CRC_TABLE[240] = 61215;
		CRC_TABLE[241] = 65342;
		CRC_TABLE[242] = 53085;
		CRC_TABLE[243] = 57212;
		CRC_TABLE[244] = 44955;
		CRC_TABLE[245] = 49082;
		CRC_TABLE[246] = 36825;
		CRC_TABLE[247] = 40952;
		CRC_TABLE[248] = 28183;
		CRC_TABLE[249] = 32310;
		CRC_TABLE[250] = 20053;
		CRC_TABLE[251] = 24180;
		CRC_TABLE[252] = 11923;
		CRC_TABLE[253] = 16050;
		CRC_TABLE[254] = 3793;
		CRC_TABLE[255] = 7920;
	}

	/**
	 * Running value; it starts at 0xFFFF rather than 0, so even a single 0 byte changes it, as the
	 * example in update shows.
	 */
	private int crc = 0xFFFF;

	/**
	 * The start value comes from the field initializer, so this constructor has nothing to set.
	 */
	public CRC16_CCITT() {
	}

	@Override
	public long getValue() {
		// Widens to long without sign. The value never exceeds 16 bits, so the result is always in
		// 0..65535.
		return crc & 0xFFFFFFFFL;
	}

	@Override
	public void reset() {
		// This must set the same value as the field initializer, so that a reset instance computes
		// exactly as a new one.
		crc = 0xFFFF;
	}

	@Override
	public void update(int b) {
		// Only the low 8 bits of b count, because b reaches crc only through the masked table
		// index.
		this.crc = this.update(this.crc, b);
	}

	@Override
	public void update(byte[] b, int off, int len) {
		// Null is tested first, so b.length is never read on null. The range test is written as
		// b.length - len to avoid int overflow, and len 0 leaves crc unchanged.
		if (b == null) {
			throw new NullPointerException();
		} else if (off >= 0 && len >= 0 && off <= b.length - len) {
			this.crc = this.updateBytes(this.crc, b, off, len);
		} else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	public void update(byte[] b) {
		// A null array throws NullPointerException when b.length is read. The whole array is used,
		// so no range check is needed.
		this.crc = this.updateBytes(this.crc, b, 0, b.length);
	}

	private int update(int crc, int b) {
		// The high byte of crc XORed with the input byte picks the entry, and the low byte moves
		// up. The shift and >>> bind tighter than ^. The final & 0xff strips sign extension from
		// negative bytes. Example: from 0xFFFF, byte 0 gives index 255, so crc = 0xFF00 ^ 7920 =
		// 57840.
		crc = (crc & 0xff) << 8 ^ CRC_TABLE[((crc & 0xff00) >>> 8 ^ b) & 0xff];
		return crc;
	}

	private int updateBytes(int crc, byte[] b, int off, int len) {
		for (int i = off; i < off + len; ++i) {
			// Each byte's result feeds the next step in array order. Continuing the 57840 example
			// with a second 0 byte: the high byte 225 picks entry 60687 and the low byte becomes
			// 0xF000, so crc = 61440 ^ 60687 = 7439.
			crc = this.update(crc, b[i]);
		}

		return crc;
	}
}
