/*
 * An action that refreshes the owner's shortcut table when it runs.
 */
package nortania;

class RefreshAction3 extends Action {
    final KeyboardShortcutsPanel owner;

    RefreshAction3(KeyboardShortcutsPanel owner) {
        this.owner = owner;
    }

    @Override
    protected void execute() {
        this.owner.shortcutTable.refresh();
    }
}
