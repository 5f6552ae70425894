/*
 * Contract for a parsed XML node: a name, child nodes, attributes looked up by name, and
 * accumulated text. The attribute and text getters may return null.
 */
package nortania;

import java.util.Iterator;

import org.jetbrains.annotations.Nullable;

public interface XmlNode {

  public String getName();

  public void addChild( XmlNode child );

  public Iterator childIterator();

  public void setAttribute( String name, String value );
  
  @Nullable
  public String getAttribute( String name );
  
  public void appendText( String text );
  
  @Nullable
  public String getText();

}
