/*
 * Fills a History menu button with compare entries from a history store. populateMenu reads the
 * entries once and either removes the menu when there are none or installs a filler. That filler
 * adds one item per entry plus Remove Obsolete and Clear actions sharing the same list. Those
 * actions call populateMenu again with applyFirst false to rebuild the menu after changing the
 * store. Subclasses receive chosen entries through addHistoryItem as absolute path strings.
 */
package nortania;

import java.util.List;

import com.miratra.io.PathUtils;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public abstract class HistoryMenuBuilder {
	private final MenuButton history;
	private final boolean includeFirst;
	private final boolean includeSecond;
	private final Shell shell;

	/**
	 * Called with absolute left and right paths; reverse carries the entry's directory flag.
	 */
	protected abstract void addHistoryItem(String left, String right, boolean reverse, boolean soft);

	public HistoryMenuBuilder(final boolean includeFirst, final boolean includeSecond, @NotNull final Shell shell) {
		history = new MenuButton("History");
		this.includeFirst = includeFirst;
		this.includeSecond = includeSecond;
		this.shell = shell;
	}

	@NotNull
	public ComponentFactory getHistory() {
		return history;
	}

	public void setHistoryEnabled(final boolean enabled) {
		history.setMenuEnabled(enabled);
	}

	public final void populateMenu(@NotNull final HistoryStore historyStore, final boolean applyFirst) {
		// includeFirst and includeSecond are passed to the store to select which compare entries
		// are returned.
		final List<CompareEntry> entries = historyStore.getCompareEntries(includeFirst, includeSecond);
		if (entries.isEmpty()) {
			// With no entries the menu provider is removed, so stale items from an earlier fill
			// are not shown.
			history.setMenuProvider(null);
			return;
		}
		if (applyFirst) {
			// The first entry in the store's order is applied with soft false when the caller asks
			// for it.
			applyEntry(entries.get(0), false);
		}
		history.setMenuProvider(new MenuFillerAdapter(includeFirst && includeSecond, menu -> {
			// The filler closes over this snapshot of entries; items reflect the store as it was
			// when populateMenu ran, until the next rebuild.
			for (final CompareEntry entry : entries) {
				final BaseAction item = new CompareHistoryItemAction(this, entry);
				item.setImage(entry.isDirectory()
						? FileCompareIcons.getHistoryDirsIcon()
						: FileCompareIcons.getHistoryFilesIcon());
				item.setText(entry.describe());
				item.setDescription("");
				menu.addItem(item);
			}
			// The separator before the two maintenance actions is requested, not added directly.
			menu.flagSeparatorPending();
			menu.addItem(new RemoveObsoleteEntriesTask(this, entries, historyStore));
			menu.addItem(new ClearHistoryTask(this, entries, historyStore));
		}));
	}

	/**
	 * Converts both sides to absolute path strings and forwards them to the subclass.
	 */
	void applyEntry(@NotNull final CompareEntry entry, final boolean soft) {
		addHistoryItem(PathUtils.getAbsolutePathString(entry.getLeft()), PathUtils.getAbsolutePathString(entry.getRight()), entry.isDirectory(), soft);
	}

}
