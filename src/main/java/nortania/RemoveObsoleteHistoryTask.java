/*
 * Menu action that removes merge history entries reported as missing. It filters the captured
 * list, removes just those from the store and then has the owning builder refill its menu without
 * applying an entry.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

final class RemoveObsoleteHistoryTask extends BaseAction {
	private final List<MergeEntry> entries;
	private final HistoryStore entrySource;
	private final MergeHistoryMenuBuilder owner;

	protected RemoveObsoleteHistoryTask(final MergeHistoryMenuBuilder owner, final List<MergeEntry> entries, final HistoryStore entrySource) {
		this.entries = entries;
		this.entrySource = entrySource;
		setText(HistoryLabels.getRemoveObsoleteLabel());
		setDescription("");
		this.owner = owner;
	}

	@Override
	protected void execute() {
		final List<MergeEntry> obsoleteEntries = new ArrayList<>();
		for (final MergeEntry entry : entries) {
			if (entry.isMissing()) {
				obsoleteEntries.add(entry);
			}
		}

		// Only the filtered subset is removed, unlike Clear History, which removes the whole list.
		entrySource.removeMergeEntries(obsoleteEntries);

		owner.populateMenu(entrySource, false);
	}

}
