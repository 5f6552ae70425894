/*
 * Joins reading and writing of objects as property-node parts in one type.
 */
package nortania;

public interface PartConverter extends PartDeserializer, PartSerializer {
}
