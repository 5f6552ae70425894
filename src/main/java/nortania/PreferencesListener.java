/*
 * Callback interface with one method signalling that preferences changed.
 */
package nortania;

public interface PreferencesListener {
	void preferencesChanged();
}
