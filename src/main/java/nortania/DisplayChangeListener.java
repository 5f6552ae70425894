/*
 * Called when the window label must be rebuilt after a path or save change.
 */
package nortania;

public interface DisplayChangeListener
{
	void displayChanged();
}
