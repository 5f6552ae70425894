/*
 * Selection state for the table that holds the shortcut currently in the input field.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

final class SelectionTracker2 extends ViewSelection {
    @Nullable
    private Shortcut selection;

    SelectionTracker2(EditorTable table, ShortcutInput input) {
        super(table);
        input.addChangeListener((event) -> {
            // The shortcut is stored before listeners are notified, so they read the new value
            // through getSelection.
            this.selection = input.getShortcut();
            this.notifyChanged();
        });
        // Marks this tracker as selected when it is created, before any input change has happened.
        this.setSelected(true);
    }

    @Nullable
    final Shortcut getSelection() {
        return this.selection;
    }
}
