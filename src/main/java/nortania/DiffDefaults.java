/*
 * A final subclass of LineNumbers that adds no members of its own.
 */
package nortania;

public final class DiffDefaults extends LineNumbers {
}
