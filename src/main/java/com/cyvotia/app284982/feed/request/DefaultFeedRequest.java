package com.cyvotia.app284982.feed.request;

public final class DefaultFeedRequest extends FeedRequestBase {
    /**
     * Built with no parser and no downloader, so getParser returns null.
     */
    protected DefaultFeedRequest () {
        super(null, null);
    }
}
