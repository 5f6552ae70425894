/*
 * Menu action that removes all compare history entries it was built with from the store, then
 * makes the owning builder refill its menu from what remains.
 */
package nortania;

import java.util.Collection;
import java.util.List;

final class ClearHistoryTask extends BaseAction {
	private final List<CompareEntry> entries;
	private final HistoryStore entrySource;
	private final HistoryMenuBuilder owner;

	protected ClearHistoryTask(final HistoryMenuBuilder owner, final List<CompareEntry> entries, final HistoryStore entrySource) {
		this.entries = entries;
		this.entrySource = entrySource;
		setText(HistoryLabels.getClearHistoryLabel());
		setDescription("");
		this.owner = owner;
	}

	@Override
	protected void execute() {
		// The raw cast lets the typed list go to removeCompareEntries unchanged.
		entrySource.removeCompareEntries((Collection) entries);

		owner.populateMenu(entrySource, false);
	}

}
