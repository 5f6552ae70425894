/*
 * Menu action that removes every listed merge history entry from the store and then rebuilds the
 * owner's history menu. The entry list is the one shown when the menu was filled.
 */
package nortania;

import java.util.List;

final class ClearHistoryBaseTask extends BaseAction {
	private final List<MergeEntry> entries;
	private final HistoryStore entrySource;
	private final MergeHistoryMenuBuilder owner;

	protected ClearHistoryBaseTask(final MergeHistoryMenuBuilder owner, final List<MergeEntry> entries, final HistoryStore entrySource) {
		this.entries = entries;
		this.entrySource = entrySource;
		setText(HistoryLabels.getClearHistoryLabel());
		setDescription("");
		this.owner = owner;
	}

	@Override
	protected void execute() {
		entrySource.removeMergeEntries(entries);

		// The rebuild passes false so that no remaining entry is applied to the inputs as a side
		// effect of clearing.
		owner.populateMenu(entrySource, false);
	}

}
