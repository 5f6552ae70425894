/*
 * Marker type extending TreeModelAccess, taken as the model by TableDndSource.
 */
package nortania;

public interface TableDndHandler<T> extends TreeModelAccess {
}
