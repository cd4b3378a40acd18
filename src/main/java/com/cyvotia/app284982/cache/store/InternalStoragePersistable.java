/*
 * Keeps an entry in a named file of the app's private internal storage through
 * Context.openFileOutput and openFileInput.
 */
package com.cyvotia.app284982.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable {

	private String fileName;
	
	public InternalStoragePersistable(String fileName){
		this.fileName = fileName;
	}
	
	@Override
	protected final OutputStream openOutputStream(Context ctx) throws FileNotFoundException {
		// MODE_PRIVATE replaces any existing contents and limits the file to this app.
		return ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
	}

	@Override
	protected final InputStream openInputStream(Context ctx) throws FileNotFoundException {
		return ctx.openFileInput(fileName);
	}
	
	public final File getFile(Context ctx){
		// Builds the path of the same file inside getFilesDir, without opening it.
		return new File(ctx.getFilesDir().getAbsolutePath()
                + System.getProperty("file.separator") + fileName);
	}
}
