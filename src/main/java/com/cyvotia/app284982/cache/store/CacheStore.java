/*
 * Saves a whole Cache to one gzip file and loads it back. Each line holds one entry: the encoded
 * class name, then "|", then comma-separated encoded key ":" value pairs taken from toMap. load
 * clears the cache, rebuilds each item by reflection and restore, and deletes the file on any
 * failure. save moves the old file to a temp copy while writing, so that a failed write can put it
 * back.
 */
package com.cyvotia.app284982.cache.store;

import android.content.Context;

import com.cyvotia.app284982.cache.Cache;
import com.cyvotia.app284982.cache.CacheRule;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.util.ByteEncoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class CacheStore {

	/**
	 * Parsing splits on these three characters, so the encoded names, keys and values must never
	 * contain them.
	 */
	private final String fieldSeparator = "|";
	private final String keyValueSeparator = ":";
	private final String entrySeparator = ",";
	/**
	 * Nothing shown changes this flag, so store files are always gzip.
	 */
	private boolean compressed = true;
	private String fileName;
	
	public CacheStore(String fileName){
		this.fileName = fileName;
	}
	
	/**
	 * Load the entire cache store from file into the passed Cache object
	 */
	public final void load(Context context, Cache cache) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		// Cleared first, so a missing or empty file leaves an empty cache.
		cache.clear();
		
		String cacheStorePath = getDirectory(context).getAbsolutePath()
				+ System.getProperty("file.separator")
				+ fileName;

		File file = new File(cacheStorePath);
		
		if (file.exists() && file.length() > 0) {
			
			InputStream inputStream = null;
			boolean exception = false;
			try {
				inputStream = new FileInputStream(file);
				if(compressed) inputStream = new GZIPInputStream(inputStream);
				
				InputStreamReader reader = new InputStreamReader(inputStream);
				BufferedReader buffer = new BufferedReader(reader);
				String line = buffer.readLine();
				Map params = new HashMap();
				// Reading stops at the end of the file or at the first blank line.
				while (line != null && line.trim().length() > 0) {
					params.clear();
					// The backslash is needed because split takes a regex, in which "|" on its own
					// means alternation.
					String[] loadable = line.split("\\"+fieldSeparator);
					// The class is loaded without initializing it, so no static code runs before
					// the type check below.
					Class<?> itemClass = Class.forName(new String(ByteEncoder.decode(loadable[0])), false, getClass().getClassLoader());
					// Only store entries may be instantiated from the file
					if (!MapSerializable.class.isAssignableFrom(itemClass)) {
						throw new ClassCastException(itemClass.getName());
					}
					// newInstance needs an accessible no-argument constructor.
					MapSerializable item = (MapSerializable) itemClass.newInstance();
					
					String[] fields = loadable[1].split("\\"+entrySeparator);
					
					if (fields.length > 0) {
						for (int x = 0; x < fields.length; x++) {
							// The limit of -1 keeps the empty value that a null or empty value is written as.
							String[] pair = fields[x].split("\\"+keyValueSeparator, -1);
							params.put(new String(ByteEncoder.decode(pair[0])), new String(ByteEncoder.decode(pair[1])));
						}
						item.restore(params);
					}
					// Items must also be CacheRule; otherwise the ClassCastException purges the
					// file like any other error.
					cache.put(((CacheRule)item).getKey(), (CacheRule) item);
					line = buffer.readLine();
				}
			} 
            catch (Exception e) 
            {
                // Any failure, including one thrown by restore, is rethrown after the finally
                // block has deleted the store file.
                exception = true;
                throw e;
            } 
			finally
			{
			    if (inputStream != null)
			    {
			        inputStream.close();
			    }
				
				if (exception) {
					LoggerModule.getLogger().error("Possible cache file corruption, purging cache");
					file.delete();
				}
			}
		}
	}
	
	/**
	 * Cache the entire cache store off to file
	 * 
	 * @param cache the cache whose entries are written
	 */
	public final synchronized void save(Context context, Cache cache) throws IOException {
		Set keys = cache.getKeys();

		File file = null;
		File temp = null;
		String cacheStorePath = getDirectory(context).getAbsolutePath() + System.getProperty("file.separator") + fileName;
		String tempPath = cacheStorePath + "_tmp";
		OutputStream stream = null;
		
		try {
			file = new File(cacheStorePath);
			
			// The old store is renamed, not copied, so during the write only the temp file holds
			// the previous data.
			if (file.exists()) {
				temp = new File(tempPath);
				
				// See if old temp file exists, if it does, delete
				if (temp.exists()) {
					if (!temp.delete()) {
						throw new IOException("Could not delete temp file ["
								+ tempPath + "]");
					}
				}
					
				// Rename old store file to temp file for recovery later if needed
                if (!file.renameTo(temp)) {
                    throw new IOException("Could not rename store file ["
                            + cacheStorePath + "] to temp file [" + tempPath + "]");
                }
			}
			// Throws java.io.FileNotFoundException
			stream = new FileOutputStream(file);
			// The gzip trailer is written only when close runs in the finally block.
			if(compressed) stream = new GZIPOutputStream(stream);
			StringBuilder builder = new StringBuilder();
			for(Object k : keys){
				MapSerializable item = (MapSerializable) cache.get((Comparable)k);
				if (item != null && item instanceof MapSerializable) {
					Map entries = item.toMap();
					Set entryKeys = entries.keySet();
					builder.append(ByteEncoder.encode(item.getClass().getName().getBytes()))
						.append(fieldSeparator);
					Iterator keyIter = entryKeys.iterator();
					int x = 0;
					while(keyIter.hasNext()) {
						String entryKey = (String) keyIter.next();
						// Commas go only between pairs, so a single pair gives class|key:value
						// with no trailing comma.
						if (x > 0) {
							builder.append(entrySeparator);
						}
						String entryVal = (String) entries.get(entryKey);
						builder.append(ByteEncoder.encode(entryKey.getBytes()))
								.append(keyValueSeparator);
						
						// A null value leaves nothing after the colon, and the -1 split limit in
						// load keeps that empty part.
						if(entryVal != null){
							builder.append(ByteEncoder.encode(entryVal.getBytes()));
						}
						
						x++;
					}
					stream.write(builder.toString().getBytes());
					stream.write(System.getProperty("line.separator").getBytes());
				}
				
				// The builder is reused, and clearing it keeps each line to one item.
				builder.delete(0, builder.length());
			}
			stream.flush();
		} catch (IOException e) {
			// Put the old store file back in place of a new one that was not created or not fully
			// written
			if (temp != null) {
				// Runs only when the old file was moved aside; a first save has no temp file to
				// restore.
				if (temp.exists()) {
					if (file != null) {
						file.delete();
						temp.renameTo(file);
					}
				}
			}
            throw e;
        } finally {
			if (stream != null) {
				stream.close();
			}
			
            // On success the temp copy is dropped; after a restore it no longer exists.
            if (temp != null && temp.exists()) {
                temp.delete();
            }
		}
	}

	public abstract File getDirectory(Context context);
}
