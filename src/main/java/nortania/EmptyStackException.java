/*
 * Unchecked exception that Stack throws when pop or peek finds no item.
 */
package nortania;

public final class EmptyStackException extends RuntimeException {
    protected EmptyStackException() {
    }
}
