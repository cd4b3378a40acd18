package com.cyvotia.app284982.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * Input stream utility methods
 */
public final class Streams {

	/**
	 * Read in a stream returning the contents as string.
	 * 
	 * @param stream the input stream
	 * @param charset the charset
	 * @return the string
	 * @throws IOException if an error occurs parsing the stream
	 */
	public static final String readString(InputStream stream, String charset) throws IOException {
		String result = "";
		// A null stream yields an empty string rather than an exception.
		if (stream != null) {
			// read in the lines as a string builder
			StringBuilder builder = new StringBuilder();
			// Each line, including the last, gets a trailing \n, and \r\n endings become \n.
			// Closing the stream is left to the caller.
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line).append("\n");
			}

			result = builder.toString();
		}

		return result;
	}

	/**
	 * reads in the lines of the InputStream into an array
	 * 
	 * @param stream the input stream
	 * @param charset the charset
	 * @return array containing each line of the text in the stream
	 * @throws IOException if an error occurs parsing the stream
	 */
	public static final String[] readLines(InputStream stream, String charset) throws IOException {
		// A null stream yields null here, unlike readString.
		String[] result = null;
		if (stream != null) {
			// read the lines into a list
			List<String> lines = new LinkedList<String>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Each element keeps its trailing \n, so joining them reproduces what readString
				// returns.
				lines.add(line + "\n");
			}

			// convert the list into an array of strings
			result = lines.toArray(new String[lines.size()]);
		}

		return result;
	}
}
