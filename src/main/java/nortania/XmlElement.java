/*
 * Element node that adds attributes to the name, children and text handled by XmlNodeBase.
 * Attributes are kept as XmlAttribute objects in insertion order, with a parallel list of their
 * names. Both lists are created together on the first setAttribute, and lookup and iteration treat
 * a list that is still null as empty.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * XmlElement represents an Element in an xml document.
 */
public class XmlElement extends XmlNodeBase {

    private List attributes;
    /**
     * Names in the same order as attributes; setAttribute appends to both lists together.
     */
    private List attributeNames;

    public XmlElement( String name ) {
        super( name );
    }

    @Override
    public void setAttribute( final String name, final String value ) {
        if( attributes != null ) {
            Iterator it = attributes.iterator();
            while( it.hasNext() ) {
                XmlAttribute a = ( XmlAttribute )it.next();
                // Each existing attribute is passed to Check.assertTrue, which is asserting that
                // its name differs from the new one, so setting a name twice trips that check;
                // Objects.equals makes the comparison work for null names too.
                Check.assertTrue( !Objects.equals( a.getName(), name ) );
            }
        }
        XmlAttribute a = new XmlAttribute( name, value );
        if( attributes == null ) {
            // Both lists start with capacity 5 and grow as needed.
            attributes = new ArrayList( 5 );
            attributeNames = new ArrayList( 5 );
        }
        attributes.add( a );
        attributeNames.add( a.getName() );
    }

    @Override
    @Nullable
    public String getAttribute( final String name ) {
        XmlAttribute a = findAttribute( name );
        if( a == null ) {
            return null;
        }
        return a.getValue();
    }

    /**
     * Gives the element name followed by each attribute's own toString, each preceded by a space;
     * an element with no attributes yields just its name.
     */
    public String toString() {
        StringBuilder r = new StringBuilder();
        r.append( getName() );
        Iterator it = getAttributeIterator();
        while(it.hasNext()) {
            XmlAttribute a = ( XmlAttribute )it.next();
            r.append(' ');
            r.append( a.toString() );
        }
        return r.toString();
    }

    public Iterator getAttributeIterator() {
        if( attributes == null ) {
            return Collections.emptyList().iterator();
        }
        return attributes.iterator();
    }

    /**
     * Linear search by exact name that returns the first match in insertion order, or null when
     * there are no attributes or no match.
     */
    @Nullable
    private XmlAttribute findAttribute( final String name ) {
        if( attributes == null ) {
            return null;
        }
        Iterator it = attributes.iterator();
        while( it.hasNext() ) {
            XmlAttribute a = ( XmlAttribute )it.next();
            if( a.getName().equals( name ) ) {
                return a;
            }
        }
        return null;
    }

}
