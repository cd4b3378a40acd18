/*
 * Downloads feed XML through XmlLoader using the given downloader and parses it with a FeedParser.
 * createStatus supplies a FeedResult, which parse fills with the parsed feed and a status;
 * CacheFeedRef.loadRemote then reads both values.
 */
package com.cyvotia.app284982.feed.request;

import com.cyvotia.app284982.cache2.Source;
import com.cyvotia.app284982.cache2.StatusHolder;
import com.cyvotia.app284982.cache2.XmlLoader;
import com.cyvotia.app284982.download.Downloader;
import com.cyvotia.app284982.feed.FeedParser;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedRequestBase extends XmlLoader {
    private FeedParser parser;

    @Override
    public final StatusHolder createStatus () {
        return new FeedResult();
    }

    @Override
    public final void parse ( StatusHolder status, Source source, InputStream is ) throws SAXException, ParserConfigurationException, IOException {
        // The status must be the FeedResult that createStatus created.
        FeedResult result = (FeedResult) status;
        result.setFeed(this.parser.parse(source.getUrl(), is));
        // The status is set only after parsing returns, so a parser exception leaves it unchanged.
        result.setStatus(16777217);
    }

    public FeedRequestBase ( FeedParser parser, Downloader downloader ) {
        super(downloader);
        this.parser = parser;
    }

    public final FeedParser getParser () {
        return parser;
    }
}
