/*
 * Status holder that also carries the Feed parsed by FeedRequestBase.parse.
 */
package com.cyvotia.app284982.feed.request;

import com.cyvotia.app284982.cache2.BaseStatusHolder;
import com.cyvotia.app284982.feed.components.Feed;

public final class FeedResult extends BaseStatusHolder {
    private Feed feed;

    public final Feed getFeed () {
        return feed;
    }

    public final void setFeed ( Feed feed ) {
        this.feed = feed;
    }
}
