/*
 * Turns 16-bit audio samples into a byte array, low byte first, through one shared instance.
 */
package com.vv.jiaweishi.utils;

public class BytesTransUtil {
	private static BytesTransUtil instance = null;

	public static synchronized BytesTransUtil getInstance() {
		if (instance == null) {
			instance = new BytesTransUtil();
		}
		return instance;
	}

	/**
	 * 16-bit samples to bytes, low byte first (the PCM16 that g711uEncode takes).
	 */
	public byte[] Shorts2Bytes(short[] s) {
		byte[] b = new byte[s.length * 2];
		for (int i = 0; i < s.length; i++) {
			// The cast keeps the low 8 bits: for 0x1234 the bytes are 0x34 then 0x12, and for
			// negative samples the cast also drops the sign bits above.
			b[2 * i] = (byte) s[i];
			b[2 * i + 1] = (byte) (s[i] >> 8);
		}
		return b;
	}
}
