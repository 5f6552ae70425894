/*
 * Exposes the find options and search mode from the text settings' action settings as a search
 * context. Every call reads the current values.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class TextEditorSettingsAdapter implements SearchContext {
	private final FontColorSettings settings;

	public TextEditorSettingsAdapter(@NotNull final FontColorSettings settings) {
		this.settings = settings;
	}

	@Override
	public FindOptions getFindOptions() {
		return settings.getActionSettings().getFindOptions();
	}

	@Override
	public int getSearchMode() {
		return settings.getActionSettings().getSearchMode();
	}

}
