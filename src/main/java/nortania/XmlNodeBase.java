/*
 * Stores the name, children and text shared by XML nodes, creating the child list and the text
 * buffer only when first needed. A null name or a null child is rejected with
 * NullPointerException.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class XmlNodeBase implements XmlNode {

    private String name;
    private List children;
    /**
     * Collects the text from every appendText call; getText trims the joined result.
     */
    private StringBuffer textBuffer;

    protected XmlNodeBase( String name ) {
        if( name == null ) {
            throw new NullPointerException();
        }
        this.name = name;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final void addChild( final XmlNode child ) {
        if( child == null ) {
            throw new NullPointerException();
        }
        if( children == null ) {
            children = new ArrayList();
        }
        children.add( child );
    }

    @Override
    public final void appendText( final String text ) {
        if( textBuffer == null ) {
            textBuffer = new StringBuffer();
        }
        textBuffer.append( text );
    }

    @Override
    public final Iterator childIterator() {
        if (children == null) {
            return Collections.emptyList().iterator();
        }
        return children.iterator();
    }

    @Override
    @Nullable
    public final String getText() {
        if( textBuffer == null ) {
            return null;
        }
        // Text made only of whitespace counts as none: it trims to empty, so null is returned.
        String s = textBuffer.toString().trim();
        return s.length() > 0 ? s : null;
    }

    /**
     * Returns a read-only view, so children can change only through addChild; with no children an
     * immutable empty list is returned.
     */
    public List getChildren() {
        if( children == null ) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList( children );
    }
}
