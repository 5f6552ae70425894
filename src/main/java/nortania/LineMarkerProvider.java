package nortania;

/** Provides the context menu for the lines of a text view. */
public interface LineMarkerProvider extends MenuProvider {
}
