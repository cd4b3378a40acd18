package com.cyvotia.app284982.script;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class ScriptConfig
{
  private Map statements;

  public final Map getStatements()
  {
    return statements;
  }

  /**
   * The caller owns and closes the stream. Any parse failure is thrown, so a config is returned
   * only for a fully parsed document.
   */
  public static ScriptConfig parse(final InputStream in)
    throws IOException, ParserConfigurationException, SAXException
  {
    final StatementXmlHandler statementHandler = new StatementXmlHandler();
    
    // Create a new SAXParserFactory
    final SAXParserFactory spf = SAXParserFactory.newInstance();
    // StatementXmlHandler reads local names, which only a namespace-aware parser fills in.
    spf.setNamespaceAware(true);
    
    // Create a SAXParser
    final SAXParser sp = spf.newSAXParser();
    
    // Get the XMLReader of the SAXParser we created
    final XMLReader xr = sp.getXMLReader();
    // Apply the handler to the XMLReader
    xr.setContentHandler(statementHandler);
    
    // Never resolve external entities
    xr.setEntityResolver(new EntityResolver()
    {
      @Override
      public InputSource resolveEntity(final String publicId, final String systemId)
      {
        // An empty source is returned instead of null because null lets the parser fetch the
        // system id itself.
        return new InputSource(new StringReader(""));
      }
    });
    
    // Parse the xml 
    xr.parse(new InputSource(in));

    // The map keeps statements in document order, keyed by id.
    final ScriptConfig config = new ScriptConfig();
    config.statements = statementHandler.getStatements();
    return config;
  } 
}
