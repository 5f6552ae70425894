/*
 * Handles the answer to a two-button copy-or-move question by forwarding the stored paste
 * arguments to the owning PasteOperation, as a copy or as a move.
 */
package nortania;

import java.nio.file.Path;
import java.util.Set;

class CopyOrMoveChoice extends DualChoiceHandler {
    final Set items;
    final Path target;
    final TreeView view;
    final PasteOperation owner;

    CopyOrMoveChoice(PasteOperation owner, Set items, Path target, TreeView view) {
        this.owner = owner;
        this.items = items;
        this.target = target;
        this.view = view;
    }

    @Override
    protected void onPrimaryChoice() {
        // The primary button means copy, so cut is passed as false.
        owner.performPaste(items, target, false, "Copy", view);
    }

    @Override
    protected void onSecondaryChoice() {
        owner.performPaste(items, target, true, "Move", view);
    }
}
