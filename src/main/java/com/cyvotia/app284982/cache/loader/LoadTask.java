/*
 * Runs one LoadRequest as an AsyncTask: the item's load runs in the background, and its result is
 * stored on the item and passed to onProgress on that same thread. onSuccess then receives the
 * result on the main thread. LoadQueueThread blocks on each task, so tasks run one at a time.
 */
package com.cyvotia.app284982.cache.loader;

import android.os.AsyncTask;

import com.cyvotia.app284982.error.ErrorReporter;

public final class LoadTask extends AsyncTask<LoadRequest, Integer, Integer> {

    /**
     * Set by load in the background so that onPostExecute and onCancelled can reach the callback;
     * it stays null if the task never ran.
     */
    private LoadRequest request;

    @Override
    protected final Integer doInBackground(LoadRequest... parms) {
        return load(parms);
    }

    @Override
    protected final void onPostExecute(Integer result) 
    {
        if (request != null && request.getCallback() != null) 
        {
            request.getCallback().onSuccess(request.getCacheable(), result);
        }
    }

    /**
     * A load cancelled by the queue still answers its callback, with the failure code when it did
     * not finish.
     */
    @Override
    protected final void onCancelled(Integer result)
    {
        onPostExecute(result != null ? result : 0x10000100);
    }

    
    private Integer load(LoadRequest... parms) 
    {
        try 
        {
            request = parms[0];
            int result = request.getCacheable().load(request.getContext(), 
                                                     request.getCallback());
            
            // Stored before the callback so that onProgress, called on this background thread,
            // already sees the new result.
            request.getCacheable().setResult(result);
            
            if (request.getCallback() != null) {
                request.getCallback().onProgress(request.getCacheable(), result);
                return result;
            }
            
            return result;
            
        } 
        catch (Exception e) 
        {
            ErrorReporter.logException(e);
            return 0x10000100;
        }
    }
}
