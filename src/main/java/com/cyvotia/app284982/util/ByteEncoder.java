/*
 * Thin static wrappers over android.util.Base64 that all pass the same flags, so decode expects
 * the '-' and '_' alphabet that encode produces.
 */
package com.cyvotia.app284982.util;

import android.util.Base64;

/**
 * Base64 encoding on a single line, URL safe, so the output holds no line breaks, '/', '|', ':'
 * or ','.
 */
public final class ByteEncoder {

	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

	public static final String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, FLAGS);
	}

	public static final byte[] encodeToBytes(byte[] bytes) {
		return Base64.encode(bytes, FLAGS);
	}

	public static final byte[] decode(String encoded) {
		return Base64.decode(encoded, FLAGS);
	}

	public static final String decodeToString(String encoded) {
		// The decoded bytes are turned into text with the platform's default charset.
		return new String(decode(encoded));
	}
}
