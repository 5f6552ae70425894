package nortania;

/**
 * Annotates the lines of one side of a diff result.
 */
public interface LineAnnotator {
}
