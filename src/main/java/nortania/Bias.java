/*
 * Side of an edited range that RangeMarkers moves markers inside it to.
 */
package nortania;

public enum Bias {

    LEFT, RIGHT
}
