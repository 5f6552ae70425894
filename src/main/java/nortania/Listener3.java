/*
 * Callback with a single no-argument notification that something changed.
 */
package nortania;

public interface Listener3
{
    void onChanged();
}
