/*
 * Holds find and replace settings backed by a preferences node. Case sensitivity, regex mode and
 * the recent search and replace histories are loaded from the node in the constructor. Each setter
 * or add writes its change back under the same key right away, so the node stays in step with the
 * fields. Callers get read-only views of the histories.
 */
package nortania;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FindOptions {

	private final RecentList searchHistory = new RecentList();
	private final RecentList replaceHistory = new RecentList();
	private final PropertyNode preferences;
	private boolean caseSensitive;
    private boolean regularExpression;

    public FindOptions(@NotNull PropertyNode preferences) {
    	this.preferences = preferences;
    	// These keys must match the ones used in addSearch and addReplace, or saved histories
    	// would not be reloaded.
    	searchHistory.load("previousSearches", preferences);
    	replaceHistory.load("previousReplaces", preferences);
    	caseSensitive = preferences.getBoolean("caseSensitive", false);
        regularExpression = preferences.getBoolean("regularExpression", false);
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
        preferences.setBoolean("caseSensitive", caseSensitive);
    }

    public boolean isRegularExpression() {
        return regularExpression;
    }

    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
        preferences.setBoolean("regularExpression", regularExpression);
    }

	/**
	 * Wrapped so callers cannot change the history through the returned list.
	 */
	public List getPreviousSearches() {
		return Collections.unmodifiableList(searchHistory.getItems());
	}

	public List getPreviousReplaces() {
		return Collections.unmodifiableList(replaceHistory.getItems());
	}

	/**
	 * maxEntries is passed through to the history for it to cap the list, and the history is saved
	 * after every add.
	 */
	public void addSearch(String text, int maxEntries) {
		searchHistory.add(text, maxEntries);
		searchHistory.save("previousSearches", preferences);
	}

	public void addReplace(String text, int maxEntries) {
		replaceHistory.add(text, maxEntries);
		replaceHistory.save("previousReplaces", preferences);
	}
}
