/*
 * Declares the accessors an application context provides, each returning a non-null settings or
 * state object.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface AppContext2 {
	@NotNull WindowPlacementProvider getWorkspace();

	@NotNull DontAskAgainStore getFileSystem();

	@NotNull Preferences getPreferences();

	@NotNull AppState getAppState();

	@NotNull ViewerSource getCatalog();

	@NotNull PrimitiveStore getSettingsStore();
}
