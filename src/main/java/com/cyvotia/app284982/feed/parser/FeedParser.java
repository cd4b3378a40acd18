/*
 * Turns an RSS 2.0 stream into a Feed in one SAX pass. parse sets up a namespace-aware reader and
 * sends every event to RssHandler. It then takes the handler's feed and entry list and stamps the
 * requested url on the feed. RssHandler keeps a stack of open element names to know each element's
 * parent and buffers the text between tags. It builds one Entity per item and adds it only when
 * the item closes with a usable url.
 */
package com.cyvotia.app284982.feed.parser;

import com.cyvotia.app284982.feed.components.Entity;
import com.cyvotia.app284982.feed.components.Feed;
import com.cyvotia.app284982.util.DateFormats;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an RSS 2.0 feed with enclosures, Media RSS, content:encoded, Dublin Core and GeoRSS into a
 * Feed. The feed keeps the url it was requested from, which is how it is found again in the
 * database. Malformed XML throws SAXException.
 */
public final class FeedParser extends com.cyvotia.app284982.feed.FeedParser
{
  private static final String MEDIA = "http://search.yahoo.com/mrss/";
  private static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";
  private static final String DC = "http://purl.org/dc/elements/1.1/";
  private static final String GEORSS = "http://www.georss.org/georss";
  private static final String GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";

  public FeedParser()
  {
  }

  /**
   * {@inheritDoc}
   *
   * @param url the url the feed was requested from; it becomes Feed.url.
   */
  public final Feed parse(String url, InputStream content) throws SAXException, ParserConfigurationException, IOException
  {
    SAXParserFactory spf = SAXParserFactory.newInstance();
    // Element names are matched by namespace and local name.
    spf.setNamespaceAware(true);
    XMLReader xr = spf.newSAXParser().getXMLReader();
    RssHandler handler = new RssHandler();
    xr.setContentHandler(handler);
    // Every external entity or DTD resolves to empty input, so no second stream is opened while
    // parsing.
    xr.setEntityResolver(new EntityResolver()
    {
      public InputSource resolveEntity(String publicId, String systemId)
      {
        return new InputSource(new StringReader(""));
      }
    });
    xr.parse(new InputSource(content));

    Feed feed = handler.feed;
    feed.setUrl(url);
    // Only items that closed with a non-empty url are in this list; the handler's list object
    // itself is handed over.
    feed.setEntries(handler.entries);
    return feed;
  }

  /**
   * RFC-822 dates (RSS pubDate), else ISO-8601 (dc:date); null when neither reads.
   */
  static Date parseDate(String text)
  {
    try
    {
      // The shared format is locked because SimpleDateFormat keeps parse state in the instance and
      // cannot be used by two threads at once.
      synchronized (DateFormats.httpDateFormat)
      {
        return DateFormats.httpDateFormat.parse(text);
      }
    }
    catch (ParseException e)
    {
      try
      {
        // A new instance on each call needs no lock; XXX accepts an offset written as Z or +02:00,
        // while text without seconds or without an offset fails here and yields null.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH).parse(text);
      }
      catch (ParseException e2)
      {
        return null;
      }
    }
  }

  private static final class RssHandler extends DefaultHandler
  {
    final Feed feed = new Feed();
    final List entries = new ArrayList();
    /**
     * Local names of the open elements, innermost last; endElement pops first, so getLast then
     * gives the closing element's parent.
     */
    private final LinkedList<String> path = new LinkedList<String>();
    /**
     * Cleared at every start and end tag, so a parent's text keeps only what follows its last
     * child tag.
     */
    private final StringBuilder text = new StringBuilder();
    private Entity item;
    private String guid;

    public final void startElement(String uri, String localName, String qName, Attributes attributes)
    {
      text.setLength(0);
      if (uri.length() == 0 && localName.equals("item"))
      {
        item = new Entity();
        // The previous item's guid is cleared so it can never become this item's url.
        guid = null;
      }
      else if (item != null && (MEDIA.equals(uri) || uri.length() == 0))
      {
        String url = attributes.getValue("url");
        if (MEDIA.equals(uri) && localName.equals("thumbnail"))
        {
          if (item.getThumbnailUrl() == null)
          {
            item.setThumbnailUrl(url);
          }
        }
        else if ((MEDIA.equals(uri) && localName.equals("content")) || (uri.length() == 0 && localName.equals("enclosure")))
        {
          String type = attributes.getValue("type");
          String medium = attributes.getValue("medium");
          // medium wins over type; otherwise the part of the MIME type before '/' is used, so
          // audio/mpeg gives audio, and a type with no '/' gives an empty kind that matches
          // nothing.
          String kind = medium != null ? medium : type != null ? type.substring(0, Math.max(0, type.indexOf('/'))) : "";
          // For each kind the first url found is kept, whether it came from an enclosure or from
          // media:content.
          if (kind.equals("image") && item.getImageUrl() == null)
          {
            item.setImageUrl(url);
          }
          else if (kind.equals("audio") && item.getPlayableAudioUrl() == null)
          {
            item.setPlayableAudioUrl(url);
          }
          else if (kind.equals("video") && item.getPlayableVideoUrl() == null)
          {
            item.setPlayableVideoUrl(url);
          }
        }
      }
      path.addLast(localName);
    }

    public final void characters(char[] ch, int start, int length)
    {
      text.append(ch, start, length);
    }

    public final void endElement(String uri, String localName, String qName)
    {
      path.removeLast();
      String parent = path.isEmpty() ? "" : path.getLast();
      String value = text.toString().trim();
      text.setLength(0);

      if (item == null)
      {
        // Only direct children of channel count, so a title or link nested deeper, as under image,
        // leaves the feed untouched.
        if (uri.length() == 0 && parent.equals("channel"))
        {
          if (localName.equals("title"))
          {
            feed.setTitle(value);
          }
          else if (localName.equals("link"))
          {
            feed.setBaseUrl(value);
          }
        }
        return;
      }

      if (uri.length() == 0 && localName.equals("item"))
      {
        // The url is the entry's key: its link, else its guid.
        item.setUrl(item.getLink() != null && item.getLink().length() > 0 ? item.getLink() : guid);
        if (item.getContent() == null)
        {
          // Content falls back to the description, else to an empty string, so it is never null
          // once the item ends; content:encoded read earlier takes precedence.
          item.setContent(item.getSummary() != null ? item.getSummary() : "");
        }
        if (item.getUrl() != null && item.getUrl().length() > 0)
        {
          entries.add(item);
        }
        item = null;
      }
      else if (!parent.equals("item"))
      {
        return;
      }
      else if (uri.length() == 0)
      {
        if (localName.equals("title"))
        {
          item.setTitle(value);
        }
        else if (localName.equals("link"))
        {
          item.setLink(value);
        }
        else if (localName.equals("guid"))
        {
          guid = value;
        }
        else if (localName.equals("description"))
        {
          item.setSummary(value);
        }
        else if (localName.equals("author"))
        {
          item.setAuthorName(value);
        }
        else if (localName.equals("pubDate"))
        {
          // pubDate always overwrites, while dc:date below fills only an empty date, so pubDate
          // wins in either order.
          item.setPubdate(parseDate(value));
        }
      }
      else if (CONTENT.equals(uri) && localName.equals("encoded"))
      {
        item.setContent(value);
      }
      else if (DC.equals(uri) && localName.equals("creator") && item.getAuthorName() == null)
      {
        item.setAuthorName(value);
      }
      else if (DC.equals(uri) && localName.equals("date") && item.getPubdate() == null)
      {
        item.setPubdate(parseDate(value));
      }
      else if (GEORSS.equals(uri) && localName.equals("point"))
      {
        // Latitude and longitude are separated by whitespace: "45.5 -73.6" splits into two parts,
        // and any other count leaves the point unset.
        String[] latLong = value.split("\\s+");
        if (latLong.length == 2)
        {
          item.setGeoPointLat(latLong[0]);
          item.setGeoPointLong(latLong[1]);
        }
      }
      else if (GEO.equals(uri) && localName.equals("lat"))
      {
        item.setGeoPointLat(value);
      }
      else if (GEO.equals(uri) && localName.equals("long"))
      {
        item.setGeoPointLong(value);
      }
    }
  }
}
