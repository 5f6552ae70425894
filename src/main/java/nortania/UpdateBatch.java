/*
 * Adds actions to a host's Toolbar during one build pass and turns requested breaks into
 * separators only when another item is actually added. Every public call must run on the SWT
 * thread.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class UpdateBatch {
    private final boolean immediate;
    private int pending;
    private boolean dirty;
    private boolean changed;

    final ContentHost host;

    UpdateBatch(ContentHost content, boolean shellMode) {
        this.host = content;
        dirty = true;
        immediate = shellMode;
        host.root.setMeasuring(shellMode);
    }

    public void update(@NotNull Action action) {
        SwtThreads.checkSwtThread();
        if (action.getName() != null) {
            Check.check(action.getDescription() != null, "tooltip expected");
        }
        // Imageless actions are dropped in immediate mode, and unnamed imageless ones are always
        // dropped; a dropped action leaves any pending break in place.
        boolean shouldSkip = action.getImage() == null
            && (immediate || action.getName() == null);
        if (shouldSkip) {
            return;
        }
        flush();
        host.root.addItem(action);
    }

    public void setPending(boolean enabled) {
        SwtThreads.checkSwtThread();
        // In shell mode a break becomes at most one stretch separator before the next item; dirty
        // then stops an ordinary separator from following it.
        if ((enabled & host.shellMode) != false) {
            if (!changed) {
                host.root.addStretchSeparator();
                changed = true;
                dirty = true;
            }
            pending = 0;
        } else if (!changed) {
            pending = 1;
        }
    }

    private void flush() {
        if (pending > 0) {
            // dirty stays true until an item follows construction or a stretch separator, so
            // breaks requested at those points are discarded.
            if (!dirty) {
                Object flag = changed;
                Check.assertTrue((Boolean)(!((Boolean)flag)));
                if (pending == 1) {
                    host.root.addSeparator();
                } else {
                    host.root.addSpacer();
                }
            }
            pending = 0;
        }
        changed = false;
        dirty = false;
    }
}
