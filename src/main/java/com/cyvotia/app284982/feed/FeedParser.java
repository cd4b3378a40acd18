package com.cyvotia.app284982.feed;

import com.cyvotia.app284982.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Turns a content stream downloaded from a url into a Feed.
 */
public abstract class FeedParser
{
  /**
   * Parse a url connection stream to generate the appropriate feed.
   *
   * @param url       The url the feed was requested from.
   * @param content   The stream that holds the underlying data for the connection.
   *
   * @return The feed object associated with this stream.
   */
  public abstract Feed parse(String url, InputStream content) throws SAXException, ParserConfigurationException, IOException;
}
