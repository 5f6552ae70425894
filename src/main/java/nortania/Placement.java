/*
 * Position relative to a reference: before it, at it or after it.
 */
package nortania;

public enum Placement {
    before,
    at,
    after;
}
