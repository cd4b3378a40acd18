/*
 * An entry whose state lives in one file, named by getFileName, in the shared cache directory.
 * FilePersistable's read and write go through the streams opened here. persist and isRemovable
 * wrap those calls so that exceptions are logged and reported as false. invalidate deletes the
 * file when the entry is removed.
 */
package com.cyvotia.app284982.cache.store;

import android.content.Context;

import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.cache.CacheRule;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.modules.LoggerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable extends FilePersistable implements CacheRule {

	
	private File cacheFile;
	
	/**
	 * Return the cache file for this object, resolved once
	 * inside the cache directory
	 * 
	 * @param context The context that attempts to access the cache file
	 * 
	 * @return The cache file
	 */
	public final File getCacheFile(Context context) {
		
        // Resolved on the first call and reused after that, so a later change to the file name,
        // such as a new URL, keeps the old path.
        if (cacheFile == null) {
            File cacheDir = ServiceManager.getInstance().getStorage().getDirectoryProvider().getCacheDir(context);
            cacheDir = new File(cacheDir.getAbsolutePath());
            cacheFile = new File(cacheDir.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
        }
	
		return cacheFile;
	}
	
	
    @Override
    public final long getSize(Context context) {
        long size = 0;
        File file = getCacheFile(context);
        // A missing file counts as size 0.
        if (file != null && file.exists()) {
            size = file.length();
        }
        return size;
    }
    
	@Override
	public boolean invalidate(Context context, boolean onRemove) {
		
		// Without onRemove the file is kept, and a missing file also returns true.
		if (onRemove) {
			File file = getCacheFile(context);
			if (file != null && file.exists()) {
				LoggerModule.getLogger().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
				return file.delete();
			}
		}
		
		return true;
	}


	@Override
	public final boolean persist(Context context) {
		boolean write = false;
		try {
			write = write(context);
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
		
		return write;
	}


	@Override
	public final boolean isRemovable(Context context) {
		// The entry counts as removable when its file reads back; an exception gives false.
		boolean read = false;
		try {
			read = read(context);
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
		
		return read;
	}


	public abstract String getFileName();

	@Override
	protected final OutputStream openOutputStream(Context ctx) throws FileNotFoundException {
		// FileOutputStream creates or truncates the file and throws FileNotFoundException if it
		// cannot be opened.
		return new FileOutputStream(getCacheFile(ctx));
	}

	@Override
	protected final InputStream openInputStream(Context ctx) throws FileNotFoundException {
		return new FileInputStream(getCacheFile(ctx));
	}
}
