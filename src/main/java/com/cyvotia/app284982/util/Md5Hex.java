package com.cyvotia.app284982.util;

import com.cyvotia.app284982.error.ErrorReporter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hash utility methods
 */
public final class Md5Hex {

	/**
	 * Hash a string using the MD5 algorithm, convert bytes to hex
	 * 
	 * @param str the string to hash
	 * @return the MD5 hash of the string, or an empty string if MD5 is unavailable
	 */
	public static final String hash(String str) {
		String hash = "";
		try {
			// get the MD5 algorithm
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so hashes of non-ASCII input depend on
			// it.
			algorithm.update(str.getBytes());

			// compute the digest bytes
			byte[] digest = algorithm.digest();

			// convert each byte into 2-digit hex strings
			StringBuilder builder = new StringBuilder();
			String hex;
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xFF stops sign extension; byte -1 would otherwise give ffffffff
				// instead of ff.
				hex = Integer.toHexString(0xFF & digest[i]);

				// Add padding '0' for single digit
				if (hex.length() == 1) {
					// Example: byte 0x0a gives a, padded to 0a, so the result is always 32 hex
					// digits.
					builder.append("0");
				}

				builder.append(hex);
			}

			hash = builder.toString();
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.logException(e);
		}

		return hash;
	}
}
