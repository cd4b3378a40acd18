/*
 * Holds one process-wide ORMLite open helper, created lazily from a factory and closed on release.
 * getHelper builds the helper on first use and falls back to ClassNameProvidedOpenHelperFactory
 * when setFactory was not called first. release closes the helper, so the next getHelper creates a
 * new one.
 */
package com.cyvotia.app284982.feedsync;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public final class DatabaseHelperManager
{
 
    private static final DatabaseHelperManager INSTANCE = new DatabaseHelperManager();
    
    private OpenHelperManager.SqliteOpenHelperFactory factory;
    
    /**
     * Volatile so that the unlocked null check in getHelper sees a helper published by another
     * thread.
     */
    private volatile OrmLiteSqliteOpenHelper helper;

    private DatabaseHelperManager()
    {
        super();
        this.helper = null;
    }

    public final OrmLiteSqliteOpenHelper getHelper(Context context)
    {
        // The second check inside the lock stops two threads from both creating a helper. Once a
        // helper exists, the context passed on later calls is not used.
        if(this.helper == null) {
            synchronized (this) {
                if(helper == null) {
                    if(factory == null) {
                        factory = new ClassNameProvidedOpenHelperFactory();
                    }
                    helper = factory.getHelper(context);
                }
            }
        }
        return helper;
    }

    public static final DatabaseHelperManager getInstance()
    {
        return INSTANCE;
    }

    public final void release()
    {
        synchronized (this) {
            if(helper != null) {
                try {
                    helper.close();
                } catch (NullPointerException npe) {
                    // a failing close is ignored
                }
                helper = null;
            }
        }
    }

    /**
     * Affects only helpers created after this call; an existing helper stays until release.
     */
    public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory pFactory)
    {
        factory = pFactory;
    }
}
