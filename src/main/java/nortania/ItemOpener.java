/*
 * Walks a menu structure as a MenuVisitor. For each action key it reaches, it looks the action up
 * in the registry and passes it, together with the shell, to ShortcutManager.attach.
 */
package nortania;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

class ItemOpener extends MenuVisitor {
    final ActionRegistry2 lookup;
    final Shell shell;
    final ActionContributions owner;

    ItemOpener(final ActionContributions owner2, final ActionRegistry2 lookup, final Shell shell) {
        this.owner = owner2;
        this.lookup = lookup;
        this.shell = shell;
    }

    @Override
    protected void visitAction(@NotNull final ResourceKey key) {
        final Action action = lookup.getAction(key);

        // Keys with no registered action are skipped instead of attached.
        if (action == null) {
            return;
        }

        ShortcutManager.attach(action, shell);
    }
}
