package com.cyvotia.app284982.util;

/**
 * String utility methods
 */
public final class Strings {

	/**
	 * Check if a string is null or empty after trimming
	 * 
	 * @param string the string to check
	 * @return true if the string is null or blank; false otherwise
	 */
	public static final boolean isBlank(String string) {
		// Whitespace-only strings count as blank, since trim strips leading and trailing
		// characters up to U+0020.
		return string == null || string.trim().length() == 0;
	}

	/**
	 * Check if the input is blank or "null"
	 * 
	 * @param string the string to check
	 * @return true if the string is blank or, ignoring trailing / leading
	 *         whitespace and case, equals "null"
	 */
	public static final boolean isBlankOrNull(String string) {
		// isBlank runs first, so string is non-null when trimmed. Example: " NULL " returns true.
		return isBlank(string) || string.trim().equalsIgnoreCase("null");
	}
}
