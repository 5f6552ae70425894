package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Stores the choices to the properties provider passed.
 */
public final class PreferencesDontAskAgainStore implements DontAskAgainStore {
	private final PropertyNode preferences;
	
	/**
	 * Writes the state of dialog confirmations to the given backend instance.
	 * 
	 * @param preferences The store backend to use.
	 */
	public PreferencesDontAskAgainStore(PropertyNode preferences) {
		this.preferences= preferences;
	}
	
	@Override
	public boolean getStoredChoice(@NotNull String key, boolean defaultOption) {
		return preferences.getBoolean(key, defaultOption);
	}
	
	@Override
	public void storeChoice(@NotNull String key, boolean option) {
		preferences.setBoolean(key, option);
	}
	
	public void save() {
		preferences.clear();
	}
}
