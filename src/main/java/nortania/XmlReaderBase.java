/*
 * SAX handler that turns an XML stream into a tree of XmlNode objects made by a subclass's
 * createNode, and returns the root in an XmlRootHolder from parse. Open elements are tracked on a
 * stack whose head is the innermost one. startElement links each new node to the head or makes it
 * the root, characters appends text to the head, and endElement pops it. Parser errors and fatal
 * errors propagate as XmlParseException. Parse state lives in instance fields, so one reader
 * handles one parse at a time.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public abstract class XmlReaderBase implements ContentHandler, EntityResolver, ErrorHandler {

    private static final Logger LOG = Log2.getLogger( "q.xml.reader" );

    /**
     * Holds the open elements with the innermost at index 0; startElement pushes and endElement
     * pops.
     */
    private final List nodeStack;
    private final InputSource source;

    private final XMLReader reader;
    /**
     * Root holder of the current parse, created when the document element starts and null before
     * that.
     */
    private XmlRootHolder result;
    /**
     * Read by resolveEntity to decide whether external entities are resolved normally;
     * parseDocument sets it on each run.
     */
    private boolean resolveEntities;

    protected XmlReaderBase( final InputStream stream ) throws XmlParseException {
        this( new InputSource( stream ) );
    }

    /**
     * Creates the reader from the default SAXParserFactory and registers this object as content
     * handler, entity resolver and error handler. A setup failure becomes an XmlParseException
     * that carries only the message.
     */
    protected XmlReaderBase( @NotNull final InputSource source ) throws XmlParseException {
        nodeStack = new LinkedList();
        resolveEntities = true;
        this.source = source;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            reader = factory.newSAXParser().getXMLReader();
        } catch( Exception e ) {
            throw new XmlParseException( e.getMessage() );
        }
        reader.setContentHandler( this );
        reader.setEntityResolver( this );
        reader.setErrorHandler( this );
    }

    public void setDocumentLocator( final Locator locator ) {
        // nothing to do
    }

    /**
     * Clears entries left on the stack by an earlier parse that stopped partway through.
     */
    public void startDocument() {
        nodeStack.clear();
    }

    public void endDocument() {
        // nothing to do
    }

    public void startPrefixMapping( final String prefix, final String uri ) {
        // nothing to do
    }

    public void endPrefixMapping( final String prefix ) {
        // nothing to do
    }

    public void startElement( final String namespaceURI,
                              final String localName, // local name 
                              final String qName,
                              final Attributes attributes ) {
        // The head of the stack is the enclosing element, and an empty stack means this is the
        // document element.
        XmlNode parent = nodeStack.size() > 0 ? ( XmlNode )nodeStack.get(0) : null;
        XmlNode node;
        try {
            // Subclasses see the open ancestors, innermost first, through a read-only view.
            node = createNode( Collections.unmodifiableList( nodeStack ), qName );
        } catch( XmlParseException e ) {
            // ContentHandler allows SAXException here, but this method declares none, so
            // sneakyThrow raises it unchecked; parseDocument then wraps it in XmlParseException.
            throw sneakyThrow( new SAXException( e.getMessage() ) );
        }
        Check.requireNonNull( node );
        if( parent != null ) {
            linkChild( parent, node );
        } else {
            // In well-formed XML only the document element reaches this branch, so one holder is
            // created per parse.
            result = new XmlRootHolder();
            result.setRoot( node );
        }
        // Attributes are copied by qualified name, in the order the parser reports them.
        for( int i = 0; i < attributes.getLength(); i++ ) {
            node.setAttribute( attributes.getQName( i ), attributes.getValue( i ) );
        }
        // The node is pushed last, after linking and attributes, so it becomes the target for the
        // text and child elements that follow.
        nodeStack.add( 0, node ); 
    }

    /**
     * Receives the open ancestors and the qualified name. An XmlParseException aborts the parse,
     * and a null result fails Check.requireNonNull.
     */
    abstract protected XmlNode createNode( List parents, String qName ) throws XmlParseException;
    
    public void endElement( final String namespaceURI,
                            final String localName, // local name
                            final String qName ) {
        // Pops the innermost element; a name that does not match the closing tag is only logged,
        // and parsing continues.
        String name = ( ( XmlNode )nodeStack.remove(0) ).getName();
        if( !name.equals( qName ) ) {
            LOG.error( "expected '" + name + "', found '" + localName + "'" );
        }
    }


    public void ignorableWhitespace( final char[] ch, final int start, final int length ) {
        // nothing to do
    }

    public void processingInstruction( final String target, final String data ) {
        // nothing to do
    }

    public void skippedEntity( final String name ) {
        // nothing to do    
    }

    // ---------- Entity Resolver Implementation -------------------------               

    @Nullable
    public InputSource resolveEntity( final String publickId, final String systemId ) {
        // Returning null lets the parser resolve the entity itself; otherwise an empty reader
        // makes every external entity read as no content.
        if( resolveEntities ) {
            return null;
        }
        return new InputSource( new StringReader( "" ) );
    }

    // ======================== Error Handler ==================================               

    public void warning( final SAXParseException e ) {
        LOG.warn( "Xml-Warning: " + e.getMessage() );
    }

    public void error( final SAXParseException e ) 
    throws SAXParseException {
        // Rethrowing stops the parse on recoverable errors too, while warnings are only logged.
        throw e;
    }

    public void fatalError( final SAXParseException e ) 
    throws SAXParseException {
        throw e;
    }

    /**
     * The parser may split one text run across several calls, so each chunk is appended to the
     * innermost element.
     */
    public void characters( final char[] chars, final int start, final int length ) {
        if( length == 0 ) {
            return;
        }
        final String text = new String( chars, start, length ); 
        XmlNode xmlNode = ( XmlNode )nodeStack.get(0);
        xmlNode.appendText( text );
    }

    public XmlRootHolder parse() throws XmlParseException {
        // external entities are replaced by empty content
        return parseDocument( false );
    }

    /**
     * Resets result so each run starts without an earlier root. IO and SAX failures, including
     * those raised by the handler methods, come back as XmlParseException with the cause attached.
     */
    private XmlRootHolder parseDocument( final boolean s ) throws XmlParseException {
        this.resolveEntities = s;
        result = null;
        try {
            reader.parse( source );
        } catch( IOException e ) {
            throw new XmlParseException( e );
        } catch( SAXException e ) {
            throw new XmlParseException( e );
        }
        return result;
    }

    private void linkChild( final XmlNode parent, final XmlNode child ) {
        parent.addChild( child );
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( final Throwable t ) throws T {
        // The cast is unchecked and erased, so it never fails and t is thrown unchanged.
        throw ( T )t;
    }
}
