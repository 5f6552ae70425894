/*
 * Menu action that drops compare history entries whose files are missing. It filters the list
 * captured when the menu was built, removes only those from the store and asks the owner to
 * rebuild the menu. Entries added to the store later are not checked.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class RemoveObsoleteEntriesTask extends BaseAction {
	private final List<CompareEntry> entries;
	private final HistoryStore entrySource;
	private final HistoryMenuBuilder owner;

	protected RemoveObsoleteEntriesTask(@NotNull final HistoryMenuBuilder owner, @NotNull final List<CompareEntry> entries, @NotNull final HistoryStore entrySource) {
		super();
		this.owner = owner;
		this.entries = entries;
		this.entrySource = entrySource;
		setText(HistoryLabels.getRemoveObsoleteLabel());
		setDescription("");
	}

	@Override
	protected void execute() {
		final Collection<CompareEntry> obsoleteEntries = new ArrayList<>();
		// Entries are collected first, so the store is changed in one call.
		for (final CompareEntry entry : entries) {
			if (entry.isMissing()) {
				obsoleteEntries.add(entry);
			}
		}

		// An empty collection is still passed when nothing is missing, and the menu is rebuilt
		// anyway.
		entrySource.removeCompareEntries(obsoleteEntries);
		// applyFirst false keeps the rebuild from applying an entry.
		owner.populateMenu(entrySource, false);
	}

}
