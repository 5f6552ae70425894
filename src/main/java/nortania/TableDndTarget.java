/*
 * Marker type extending TreeModelAccess, used as the model by ListDndPanel.
 */
package nortania;

public interface TableDndTarget extends TreeModelAccess {
}
