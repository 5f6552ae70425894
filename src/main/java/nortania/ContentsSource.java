/*
 * Interface that adds nothing to ContentsReader beyond its own type name.
 */
package nortania;

public interface ContentsSource extends ContentsReader {
}
