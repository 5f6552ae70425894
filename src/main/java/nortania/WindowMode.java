/*
 * Lists three window states, declared in ordinal order.
 */
package nortania;

public enum WindowMode {

    normal,
    maximized,
    fullscreen
}
