/*
 * Builds the node tree for description files. The four element names obj, prop, ref and collection
 * each map to their node class, and any other name aborts parsing with XmlParseException.
 * Character data reaches the base reader only when collectText is set; BackupFileReader creates it
 * with collectText false.
 */
package nortania;

import java.io.InputStream;
import java.util.List;

class XmlDescriptionReader extends XmlReaderBase {
    private final boolean collectText;

    public XmlDescriptionReader(final InputStream stream, boolean collectText) throws XmlParseException {
        super(stream);
        this.collectText = collectText;
    }

    /**
     * @param elementType All supported elements must be checked here.
     */
    @Override
    public XmlNode createNode(List nodeStack, String elementType) throws XmlParseException {
        if (elementType.equals("obj")) {
            return new ObjectElement();
        }

        if (elementType.equals("prop")) {
            return new PropertyElement();
        }

        if (elementType.equals("ref")) {
            return new ReferenceElement();
        }

        if (elementType.equals("collection")) {
            return new CollectionElement();
        }

        // Unknown elements fail the whole parse instead of being skipped.
        throw new XmlParseException("Don't know element type '" + elementType + "'.");
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // When collectText is false, text between tags is dropped before the base class sees it.
        if (!collectText) {
            return;
        }

        super.characters(ch, start, length);
    }
}
