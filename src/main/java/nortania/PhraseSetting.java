/*
 * Keeps a password phrase in memory and in its settings node. The phrase is read once at
 * construction, and runWithPrompt updates both copies before running the given task.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the proxy password phrase and writes it to the settings.
 */

public final class PhraseSetting implements ProxyEnvironment {
	private final PropertyNode store;

	@Nullable
	private String phrase;

	public PhraseSetting(final PropertyNode store) {
		this.store = store;
		phrase = store.getString("phrase", null);
	}

	@Override
	public boolean isInteractive() {
		// True whenever a phrase has been stored, even an empty one; only an absent key gives
		// false.
		return phrase != null;
	}

	@Override
	@NotNull
	public String getPassword() {
		// An absent phrase is returned as an empty string, never null.
		return TextUtil.nullToEmpty(phrase);
	}

	@Override
	public void runWithPrompt(@Nullable final String phrase, @NotNull final Runnable task) {
		this.phrase = phrase;
		// Written through before the task runs, so the task sees the stored value.
		SettingsHelper.setString("phrase", phrase, store);
		task.run();
	}

	@Override
	public boolean isEnabled() {
		// Always reports false regardless of the stored phrase.
		return false;
	}

}
