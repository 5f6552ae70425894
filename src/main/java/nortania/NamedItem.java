/*
 * Named node type that TrashUtils treats as a container's file entries.
 */
package nortania;

public interface NamedItem extends NamedNode {
}
