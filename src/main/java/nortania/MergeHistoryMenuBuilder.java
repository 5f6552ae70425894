/*
 * Fills a History menu button with merge history entries, mirroring the compare builder with three
 * paths per entry. An empty store removes the menu provider. Otherwise a filler adds one item per
 * entry, then the Remove Obsolete and Clear actions, which call populateMenu again with applyFirst
 * false after editing the store.
 */
package nortania;

import java.util.List;

import com.miratra.io.PathUtils;
import org.jetbrains.annotations.NotNull;

public abstract class MergeHistoryMenuBuilder {
	private final MenuButton history;

	protected abstract void addHistoryItem(String left, String right, String merge, boolean soft);

	protected MergeHistoryMenuBuilder() {
		super();
		this.history = new MenuButton("History");
	}

	@NotNull
	public ComponentFactory getHistory() {
		return history;
	}

	public void setHistoryEnabled(final boolean enabled) {
		history.setMenuEnabled(enabled);
	}

	public void populateMenu(final HistoryStore historyStore, final boolean applyFirst) {
		final List<MergeEntry> entries = historyStore.getMergeEntries();
		if (entries.isEmpty()) {
			history.setMenuProvider(null);
			return;
		}
		if (applyFirst) {
			// With applyFirst, the first stored merge entry is applied immediately with soft
			// false.
			applyEntry(entries.get(0), false);
		}
		history.setMenuFiller(menu -> {
			for (final MergeEntry entry : entries) {
				final BaseAction item = new MergeHistoryItemAction(this, entry);
				item.setText(entry.describe());
				item.setDescription("");
				menu.addItem(item);
			}
			menu.flagSeparatorPending();
			// Both maintenance actions receive the same entry list the items were built from.
			menu.addItem(new RemoveObsoleteHistoryTask(this, entries, historyStore));
			menu.addItem(new ClearHistoryBaseTask(this, entries, historyStore));
		});
	}

	/**
	 * Left, right and merge paths are made absolute before reaching the subclass.
	 */
	void applyEntry(final MergeEntry entry, final boolean soft) {
		addHistoryItem(PathUtils.getAbsolutePathString(entry.getLeft()), PathUtils.getAbsolutePathString(entry.getRight()), PathUtils.getAbsolutePathString(entry.getMerge()), soft);
	}

}
