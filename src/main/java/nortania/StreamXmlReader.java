/*
 * XML reader over an InputStream that builds every element as a plain XmlElement named by its
 * qualified name, ignoring the parent list.
 */
package nortania;

import java.io.InputStream;
import java.util.List;

public class StreamXmlReader extends XmlReaderBase {

    public StreamXmlReader( final InputStream s ) throws XmlParseException {
        super( s );
    }

    @Override
    public XmlElement createNode( final List parents, final String qName ) {
        return new XmlElement( qName );
    }

}
