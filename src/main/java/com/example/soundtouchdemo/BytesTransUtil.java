package com.example.soundtouchdemo;

/**
 * Converts between the bytes of a 16-bit PCM file and its samples. Samples are little-endian, as
 * AudioRecord gives them and a WAV file holds them: bytes {0x34, 0x12} are the sample 0x1234.
 */
public class BytesTransUtil {
	private static BytesTransUtil instance;

	private BytesTransUtil() {
	}

	public static synchronized BytesTransUtil getInstance() {
		if (instance == null) {
			instance = new BytesTransUtil();
		}
		return instance;
	}

	/**
	 * One sample per two bytes; an odd last byte is left out.
	 */
	public short[] Bytes2Shorts(byte[] buf) {
		short[] shorts = new short[buf.length / 2];
		for (int i = 0; i < shorts.length; i++) {
			shorts[i] = (short) ((buf[2 * i] & 0xff) | (buf[2 * i + 1] << 8));
		}
		return shorts;
	}

	/**
	 * Two bytes per sample, low byte first.
	 */
	public byte[] Shorts2Bytes(short[] s) {
		byte[] bytes = new byte[s.length * 2];
		for (int i = 0; i < s.length; i++) {
			bytes[2 * i] = (byte) s[i];
			bytes[2 * i + 1] = (byte) (s[i] >> 8);
		}
		return bytes;
	}
}
