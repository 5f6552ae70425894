/*
 * Groups the user's preference stores (bookmarks, sortings, view options and external tools), each
 * backed by its own child of one settings node. The constructor decides whether this is a first
 * run. initialize must be called afterward and seeds defaults only in that case.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

import com.miratra.sc.application.InstallationPaths;

public final class Preferences {
	private final PropertyNode settings;
	private final SortingSettings sortings;
	private final Bookmarks bookmarks;
	private final ViewOptions ui;
	private final ExternalTools tools;
	private final boolean firstRun;

	public Preferences(@NotNull PropertyNode settings,
			@NotNull InstallationPaths installationPaths) {
		this.settings = settings;
		bookmarks = new Bookmarks(settings.getOrCreateChildList("favorites"));
		sortings = new SortingSettings(settings.getOrCreateChild("sortings"));
		ui = new ViewOptions(settings.getOrCreateChild("ui"));
		// Checked before the tools child is created on the next line, because getOrCreateChild
		// would otherwise make the child always present.
		firstRun = settings.findChild("tools") == null;
		tools = new ExternalTools(settings.getOrCreateChild("tools"), installationPaths);
	}

	public void initialize(@NotNull KeyMap keyMap, @NotNull InstallationPaths installationPaths) {
		if (firstRun) {
			keyMap.setBindings(tools.collectToolsWithIcons(installationPaths));
			bookmarks.addDefaultBookmarks();
			sortings.applyDownloadsDefault();
		}
	}

	@NotNull
	public PropertyNode getSettings() {
		return settings;
	}

	@NotNull
	public SortingSettings getSortings() {
		return sortings;
	}

	@NotNull
	public Bookmarks getBookmarks() {
		return bookmarks;
	}

	@NotNull
	public ViewOptions getUi() {
		return ui;
	}

	@NotNull
	public ExternalTools getTools() {
		return tools;
	}
}
