/*
 * Writes toMap to a stream as one encoded "key:value" line per entry and reads such lines back
 * into restore; subclasses choose where the streams point. Exceptions from opening, parsing or
 * restore pass on to the caller.
 */
package com.cyvotia.app284982.cache.store;

import android.content.Context;

import com.cyvotia.app284982.util.ByteEncoder;
import com.cyvotia.app284982.util.Streams;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class FilePersistable extends AbstractPersistable {

	public boolean read(Context context) throws IOException{
		InputStream input = null;
		try {
			input = openInputStream(context);
			
			// A subclass that returns null makes read report false without calling restore.
			if (input == null) {
				return false;
			}
			Map params = new HashMap();

			String[] lines = Streams.readLines(input, "UTF-8");
			for (String line : lines) {
				// The value is the text between the first colon and the second one, if a second
				// exists.
				String[] split = line.split(":");
				params.put(ByteEncoder.decodeToString(split[0]),ByteEncoder.decodeToString(split[1]));
				}
			restore(params);
		} finally {
			if(input!=null) input.close();
		}	
		return true;
	}
	

	public boolean write(Context context) throws IOException {
		OutputStream output = null;
		try {
			output = openOutputStream(context);
			Map params = toMap();
			for (Object key : params.keySet()) {
				String value = (String) params.get(key);
				// Null values are left out, so restore gets no entry for that key.
				if(value != null){
					output.write(ByteEncoder.encodeToBytes(((String)key).getBytes()));
					output.write(":".getBytes());
					output.write(ByteEncoder.encodeToBytes(value.getBytes()));
					output.write("\n".getBytes());
				}
			}
			output.flush();
		} finally {
			if(output!=null) output.close();
		}
		return true;
	}

	protected abstract OutputStream openOutputStream(Context ctx) throws FileNotFoundException;

	protected abstract InputStream openInputStream(Context ctx) throws FileNotFoundException;
}
