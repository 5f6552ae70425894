package nortania;

/**
 * Container of diff elements (ranges).
 */
public interface DiffElementParent {
}
