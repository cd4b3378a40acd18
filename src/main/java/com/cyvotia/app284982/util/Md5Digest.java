package com.cyvotia.app284982.util;

import com.cyvotia.app284982.error.ErrorReporter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hash utility methods
 */
public final class Md5Digest {
	
	/**
	 * Cached MD5 message digest
	 */
	private static MessageDigest digest = null;
	
	static {
		try {
			// Created once here; hash retries creation if this failed.
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.logException(e);
		}
	}
	
	/**
	 * Generate an MD5 hash of a string, return hash as a string (32 chars left padded)
	 * @param source the string to hash
	 * @return the hex hash, or the source if MD5 is unavailable
	 */
	public static String hash(String source) {
		try {
			if (digest == null) {
				digest = MessageDigest.getInstance("MD5");
			}
			byte[] md5 = digest.digest(source.getBytes());
			// Signum 1 keeps the value non-negative; toString drops leading zeros, so the loop
			// restores 32 digits.
			BigInteger bi = new BigInteger(1, md5);
			String text  = bi.toString(16);
			while (text.length() < 32) {
				text = "0" + text;
			}
			return text;
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.logException(e);
			// On failure the unhashed source is returned, unlike Md5Hex, which returns an empty
			// string.
			return source;
		}
	}
}
