package com.cyvotia.app284982.util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON utility methods
 */
public final class Json {
	
	/**
	 * Parse a JSON object from a stream
	 * @param stream the input stream
	 * @return the JSON object
	 * @throws IOException if an I/O error occurs
	 * @throws JSONException if an error occurs parsing
	 */
	public static final JSONObject parseJson(final InputStream stream) throws IOException, JSONException {
		// read the input stream
		String json = Streams.readString(stream, "UTF-8");
		
		// parse the json
		return new JSONObject(json);
	}
}
