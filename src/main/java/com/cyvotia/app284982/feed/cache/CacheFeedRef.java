/*
 * Holds one cached feed for a FeedCache entry and loads it either from a local cache file or
 * through the owning cache's feed request. loadCached parses the file with that request's parser
 * and turns each outcome into an integer status: a feed with entries, an empty feed, a missing
 * file, each kind of parse or I/O failure, or a file older than the "feed.max.life" setting.
 * loadRemote runs the request and takes the feed from its FeedResult. The feed field is the shared
 * state: either load sets it, invalidate clears it, and isLoaded reports whether it is set.
 * setCache must run before either load, since both dereference cache; FeedCache.put does this.
 */
package com.cyvotia.app284982.feed.cache;

import android.content.Context;

import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.cache.remote.RemoteCachePersistable;
import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.feed.components.Feed;
import com.cyvotia.app284982.feed.request.FeedResult;
import com.cyvotia.app284982.modules.LoggerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable {
    /**
     * Owning cache, supplied by FeedCache.put through setCache; both loads reach the feed request
     * and its parser through it.
     */
    private FeedCache cache;

    private Feed feed;

    public final Feed getFeed () {
        return feed;
    }

    @Override
    public final boolean isLoaded() {
        return this.feed != null;
    }

    @Override
    public final boolean invalidate ( Context context, boolean force ) {
        // Clears the loaded feed before invalidating, so isLoaded reports false until a later load
        // sets the feed again.
        this.feed = null;
        return super.invalidate(context, force);
    }

    @Override
    public final boolean write ( Context context ) {
        return true;
    }

    @Override
    protected final int loadCached ( Context context ) {
        int status;
        File cacheFile = getCacheFile(context);
        LoggerModule.getLogger().info("Loading feed from ["+cacheFile.getAbsolutePath()+"]");

        if ( cacheFile.exists() ) {
            InputStream in = null;

            try {
                in = new FileInputStream(cacheFile);
                // Parses with the owning cache's request parser, passing the inherited url
                // together with the open file stream.
                feed = cache.getFeedRequest().getParser().parse(url, in);

                // A null feed or one with no entries gets the same status as a missing cache file.
                if ( feed != null && feed.getEntries() != null && feed.getEntries().size() > 0 ) {
                    status = 16777233;

                    // The setting is compared with the file's age in milliseconds from
                    // lastModified, and the default of -1 or any value of zero or less skips the
                    // age check. For example, a max life of 3600000 and a file written two hours
                    // ago gives an age of 7200000, so the status becomes 256, while feed still
                    // holds the parsed copy.
                    long feedLife = ServiceManager.getInstance().getConfig().getSettings().getLong("feed.max.life", -1l);

                    if ( feedLife > 0 ) {
                        long last_mod = cacheFile.lastModified();

                        long life = System.currentTimeMillis() - last_mod;

                        // cached copy is older than the configured maximum feed life
                        if ( life > feedLife ) {
                            status = 256;
                        }
                    }
                } else
                    status = 268435457;
            } catch ( FileNotFoundException e ) {
                status = 268435457;
                ErrorReporter.logException(e);
            } catch ( DOMException e ) {
                // DOM and SAX failures share one status, while configuration, I/O and any other
                // exception each get their own status; all of them are logged.
                status = 268435729;
                ErrorReporter.logException(e);
            } catch ( ParserConfigurationException e ) {
                status = 268439569;
                ErrorReporter.logException(e);
            } catch ( SAXException e ) {
                status = 268435729;
                ErrorReporter.logException(e);
            } catch ( IOException e ) {
                status = 268435473;
                ErrorReporter.logException(e);
            } catch ( Exception e ) {
                status = 268435712;
                ErrorReporter.logException(e);
            } finally {
                // The stream is closed on every path, and a failure to close is only logged, so it
                // never changes the status already chosen.
                if ( in != null ) try { in.close();} catch ( IOException e ) {ErrorReporter.logException(e);}
            }
        } else {
            LoggerModule.getLogger().info("File ["+cacheFile.getAbsolutePath()+"] does not exist");
            status = 268435457;
        }

        return status;
    }

    @Override
    protected final int loadRemote ( Context context, ResultCallback callback ) {
        int status;
        if ( cache.getFeedRequest() != null ) {
            // The returned holder is cast to FeedResult, which FeedRequestBase.createStatus
            // produces; the callback is passed straight through to the request.
            FeedResult result = (FeedResult) cache.getFeedRequest().load(this, callback);
            status = result.getStatus();

            // With no feed in the result, the request's own status is kept and feed is left
            // unchanged; with a feed, the status is replaced by 16777217 if it has entries, or by
            // 268435729 otherwise.
            if ( result.getFeed() != null ) {
                feed = result.getFeed();

                if ( feed != null && feed.getEntries() != null && feed.getEntries().size() > 0 )
                    status = 16777217;
                else
                    status = 268435729;
            }
        } else {
            // Without a feed request, a separate status is returned and feed is not touched.
            status = 268435713;
        }

        return status;
    }

    protected final void setCache ( FeedCache cache ) {
        this.cache = cache;
    }
}
