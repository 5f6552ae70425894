/*
 * Checked exception for XML reading failures, built from either a message or a wrapped cause.
 */
package nortania;

public class XmlParseException extends Exception {
    
    public XmlParseException( String message ) {
        super( message );
    }
    
    public XmlParseException( Exception e ) {
        super( e );
    }
    
}
