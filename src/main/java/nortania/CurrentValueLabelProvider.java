/*
 * Table column text for an entry's current shortcut; an empty string is never produced for a
 * missing one.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CurrentValueLabelProvider extends ComparatorTemplate {
    final KeyboardShortcutsPanel owner;

    CurrentValueLabelProvider(KeyboardShortcutsPanel owner, String title) {
        super(title);
        this.owner = owner;
    }

    @Nullable
    public String getCurrentValue(@NotNull ActionEntry2 entry) {
        Shortcut shortcut = entry.getValue();
        // Null when the entry has no shortcut.
        return shortcut != null ? shortcut.getText() : null;
    }

    @Override
    @Nullable
    public String format(@NotNull Object entry) {
        return this.getCurrentValue((ActionEntry2)entry);
    }
}
