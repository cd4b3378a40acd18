/*
 * Builds statements from script XML as a SAX handler. Each statement element starts a new
 * Statement filled from its attributes, and the text that follows is appended to it as SQL.
 * Statements are stored by id in parse order.
 */
package com.cyvotia.app284982.script;

import com.cyvotia.app284982.util.Strings;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class StatementXmlHandler extends DefaultHandler
{
  private final Map statements = new LinkedHashMap();

  /** The currently monitored statement.  May be null. */
  private Statement current = null;
  
  public final void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
  {
    // Matched on the local name while ignoring case, so Statement and STATEMENT also start one.
    if (localName.equalsIgnoreCase("statement"))
    {
      current = new Statement();
      
      current.setId(attributes.getValue("id"));
      current.setDependsOn(attributes.getValue("depends"));
      current.setResult(attributes.getValue("result"));
      current.setType(attributes.getValue("type"));
      current.setCondition(attributes.getValue("condition"));
      current.setMode(attributes.getValue("mode"));
      current.setRunAt(attributes.getValue("runat"));
      
      if (!Strings.isBlank(attributes.getValue("column_name")))
      {
        current.setColumnName(attributes.getValue("column_name"));
      }
      
      // Set only when given; parseBoolean makes true in any case true and any other word false.
      if (!Strings.isBlank(attributes.getValue("dependent")))
      {
        current.setDependent(Boolean.parseBoolean(attributes.getValue("dependent")));
      }
      
      // A later statement with the same id replaces the earlier one in the map but keeps the
      // earlier one's position.
      statements.put(current.getId(), current);
    }
  }
  
  public final void characters(final char[] ch, final int start, final int length)
  {
    // current is never cleared, so text after a statement's end tag, such as whitespace before the
    // next element, joins its SQL as well.
    if (current != null)
    {
      // Chunks are joined as the parser delivers them, with their whitespace, so "SELECT *" and
      // " FROM t" give "SELECT * FROM t".
      final String val = new String(ch, start, length);
      if (val.length() > 0)
      {
        if (current.getSqlText() == null)
        {
          current.setSqlText(val);
        }
        else
        {
          current.setSqlText(current.getSqlText() + val);
        }
      }   
    }
  }
  
  public final Map getStatements()
  {
    return statements;
  }
}
