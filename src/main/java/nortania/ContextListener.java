/*
 * Callback interface with one no-argument notification that the context changed.
 */
package nortania;

public interface ContextListener {
  void contextChanged();
}
