/*
 * Mutable holder for the root node that XmlReaderBase fills in while parsing; the root stays null
 * until it is set.
 */
package nortania;

public final class XmlRootHolder {

    private XmlNode root;
    
    public XmlRootHolder() {
        // nothing to do
    }
    
    public XmlNode getRoot() {
        return root;
    }
    
    public void setRoot( XmlNode root ) {
        this.root = root;
    }
    
}
