/*
 * Table column text for a pending shortcut change: it compares an entry's current shortcut with
 * the owner's changedShortcuts map.
 */
package nortania;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ChangedValueLabelProvider extends ComparatorTemplate {
    final KeyboardShortcutsPanel owner;

    ChangedValueLabelProvider(KeyboardShortcutsPanel owner, String title) {
        super(title);
        this.owner = owner;
    }

    @Nullable
    public String getChangedValue(@NotNull ActionEntry2 entry) {
        Shortcut current = entry.getValue();
        Shortcut changed = (Shortcut)this.owner.changedShortcuts.get(entry.getActionId());
        return !Objects.equals(current, changed) ? (changed == null ? "<none>" : changed.getText()) : null;
    }

    @Override
    @Nullable
    public String format(@NotNull Object entry) {
        return this.getChangedValue((ActionEntry2)entry);
    }
}
