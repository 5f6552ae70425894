package nortania;

/**
 * Marker interface for completion popups.
 */
public interface CompletionHost {
}
