/*
 * Supplies the source's entry path for each entry as its line in the clipboard text.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ValueTextAction extends MultiLineTextAction {
	ValueTextAction(ActionContext ah) {
		super(ah);
	}

	@Override @NotNull protected String itemText(@NotNull CopySource m, @NotNull FileEntry fh) {
		return m.getEntryPath(fh);
	}
}
