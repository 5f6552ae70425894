/*
 * Builds a text description of the action context's selected entries and puts it on the clipboard.
 * execute casts its context to ActionContext and calls copyDescription. That method copies and
 * sorts the entries, asks the subclass's describeItems for the text and copies any result that is
 * not null or empty. The static factories return the name, value and path variants.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractTextAction extends FilteredTaskBase {
	public static Action createNameAction(ActionContext ah) {
		return new NameTextAction(ah);
	}
	public static Action createValueAction(ActionContext ah) {
		return new ValueTextAction(ah);
	}
	public static Action createPathAction(ActionContext ah) {
		return new PathTextAction(ah);
	}

	AbstractTextAction(ActionContext ah) {
		super(ah);
		init();
	}

	/**
	 * The entries are copied into a list so that sorting by the view comparator leaves the
	 * context's set untouched, and the text follows the comparator's order rather than the set's
	 * iteration order.
	 */
	protected void copyDescription(@NotNull ActionContext ah) {
		// Get selected entries
		List fhs=new ArrayList(ah.getEntries());

		// Sort entries with the view's comparator
		fhs.sort(ah.getView().getComparator());

		// Describe entries
		String description=describeItems(ah.getSource(), fhs);
		if (TextUtil.isNullOrEmpty(description))
			return;

		// Copy description onto the clipboard
		SwtThreads.copyToClipboard(description);
	}

	@Override protected void execute(@NotNull Object context) {
		copyDescription((ActionContext)context);
	}

	@Nullable
	protected abstract String describeItems(@NotNull CopySource m, @NotNull List fhs);
}
