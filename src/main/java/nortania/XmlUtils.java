/*
 * Static helpers that select the direct children of an XmlNode by exact name, either all matches
 * or exactly one.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class XmlUtils {

    /**
     * Only direct children are searched, compared with equals on the name; the result is a new
     * mutable list, which is empty when nothing matches.
     */
    public static List findChildren( XmlNode data, String name ) {
      List result = new ArrayList();
      Iterator children = data.childIterator();
      while( children.hasNext() ) {
        XmlNode child = ( XmlNode )children.next();
        if( child.getName().equals( name ) ) {
          result.add( child );
        }
      }
      return result;
    }

    /**
     * With no match it returns null unless isRequired is set, in which case it throws; two or more
     * matches always throw, and exactly one match is returned.
     */
    @Nullable
    public static XmlNode findChild( final XmlNode data, final String name, final boolean isRequired ) {
      List<XmlNode> result = findChildren( data, name );
      if( result.isEmpty() && !isRequired ) {
        return null;
      }
      if( result.size() != 1 ) {
        // XmlParseException is checked, but sneakyThrow lets it leave this method even though no
        // throws clause declares it.
        throw sneakyThrow( new XmlParseException( "Expected exactly one element with name '" + name + "'." ) );
      }
      return result.get( 0 );
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( final Throwable t ) throws T {
      // The cast is unchecked and erased, so t is thrown as-is without a ClassCastException.
      throw ( T )t;
    }

}
