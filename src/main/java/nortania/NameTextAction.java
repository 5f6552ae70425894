/*
 * Supplies each entry's name as its line in the multi-line clipboard text.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class NameTextAction extends MultiLineTextAction {
	NameTextAction(ActionContext ah) {
		super(ah);
	}

	@Override @NotNull protected String itemText(@NotNull CopySource m, @NotNull FileEntry fh) {
		return fh.getName();
	}
}
