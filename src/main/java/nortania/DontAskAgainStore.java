package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the confirmations of user opting to skip specific dialogs.
 */
public interface DontAskAgainStore {
	
	/**
	 * Returns the stored choice for the dialog with the given key, or the given default if yet unresolved.
	 * 
	 * @param key The key uniquely identifying the confirmation dialog.
	 * @param msgMeansYes The default option for {@code key}.
	 * @return The remembered choice or the given default option.
	 */
	boolean getStoredChoice(@NotNull String key, boolean msgMeansYes);
	
	/**
	 * Records the option chosen by the user.
	 * 
	 * @param key The key uniquely identifying the confirmation dialog.
	 * @param msgMeansYes The answer of {@code key}.
	 */
	void storeChoice(@NotNull String key, boolean msgMeansYes);
}
