/*
 * Callback notified when an observed collection's content has changed.
 */
package nortania;

public interface ContentListener {
   void contentChanged();
}
