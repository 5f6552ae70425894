package nortania;

/**
 * Something that can be redrawn, e.g. after icons or results arrived in the background.
 */
@FunctionalInterface
public interface Redrawable {
  void redraw();
}
