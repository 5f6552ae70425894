/*
 * An XML element named "collection" that carries only the key and type attributes of TypedElement.
 */
package nortania;

final class CollectionElement extends TypedElement {
    public CollectionElement() {
        super("collection");
    }
}
