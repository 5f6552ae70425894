/*
 * Marker type passed to ChangeListener5 when observed data changes.
 */
package nortania;

public interface ChangeEvent {}
