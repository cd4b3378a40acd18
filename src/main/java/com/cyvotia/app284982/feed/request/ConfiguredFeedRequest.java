/*
 * A FeedRequestBase built from a parser and a downloader that the caller supplies.
 */
package com.cyvotia.app284982.feed.request;

import com.cyvotia.app284982.download.Downloader;
import com.cyvotia.app284982.feed.FeedParser;

public final class ConfiguredFeedRequest extends FeedRequestBase {
    public ConfiguredFeedRequest ( FeedParser parser, Downloader downloader ) {
        super(parser, downloader);
    }
}
