/*
 * Tracks which registered focus entry was last focused and keeps one Selectable per entry in step
 * with it. addEntry wraps the controls in a FocusEntry, hooks FocusIn and FocusOut on every
 * control, and queues two runnables for that entry. When an event changes the entry or its sub id,
 * onFocusChanged stores the new active pair and runs every runnable. Each Selectable ends up
 * selected only while its id is the active one.
 */
package nortania;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FocusGroup {
    private static final Logger log = Log2.getLogger("q.multicontrol.focus");
    private final List listeners = new ArrayList();
    private final Set registeredControls = new HashSet();
    /**
     * The first entry added while it already has focus sets this, and later focus events that
     * change the entry or sub id replace it. Nothing here sets it back to null.
     */
    private FocusEntry activeEntry;
    /**
     * Sub id read from the focused widget's data under the key "focus.subid". It may be null.
     */
    private String activeSubId;

    public void addEntry(final @NotNull Selectable selectable, final @NotNull String id, final @NotNull Set controls,
                         final @NotNull Set fallbackControls) {
        final FocusEntry entry = new FocusEntry(id, controls, fallbackControls);
        Check.assertTrue(!registeredControls.contains(entry));

        attachListeners(entry, entry.controls);
        attachListeners(entry, entry.fallbackControls);
        if (activeEntry == null && entry.hasFocus()) {
            activeEntry = entry;
        }
        // Deselect runnables go to the front of the list and select runnables to the back. On a
        // change, every losing entry is cleared before the winner is set.
        listeners.add(0, (Runnable) () -> {
            final String aktiveId = getActiveId();
            if (Objects.equals(aktiveId, id)) {
                return;
            } else {
                selectable.setSelected(false);
            }
        });
        listeners.add((Runnable) () -> {
            final String activeId = getActiveId();
            if (!Objects.equals(activeId, id)) {
                return;
            } else {
                selectable.setSelected(true);
            }
        });
        // Gives the new Selectable its starting state. For example, it is true if this entry just
        // became active above because it already had focus.
        selectable.setSelected(id.equals(getActiveId()));
    }

    public @Nullable String getActiveId() {
        if (activeEntry == null) {
            return null;
        }
        // An active entry whose controls are all unusable yields null instead of its id, so no
        // runnable selects any entry while it stays that way.
        if (!activeEntry.isAvailable()) {
            return null;
        }
        return activeEntry.id;
    }

    private void attachListeners(final FocusEntry entry, final Set controls) {
        final Listener listener = event -> {
            if (event.type == SWT.FocusIn) {
                if (log.isClosed()) {
                    log.debug("Component " + entry + " gained focus");
                }
                // FocusIn and FocusOut both lead to the same update, which stores the event's own
                // entry and the widget's sub id.
                onFocusChanged(entry, event.widget);
            } else if (event.type == SWT.FocusOut) {
                if (log.isClosed()) {
                    log.debug("Component " + entry + " lost focus");
                }
                onFocusChanged(entry, event.widget);
            }
        };
        final Iterator iterator = controls.iterator();
        while (iterator.hasNext()) {
            final Control control = (Control) iterator.next();
            control.addListener(SWT.FocusIn, listener);
            control.addListener(SWT.FocusOut, listener);
        }
    }

    private void onFocusChanged(final FocusEntry entry, final Widget widget) {
        final String subId = (String) widget.getData("focus.subid");
        // Repeated events for the same entry and sub id return early, so the runnables run only on
        // an actual change.
        if (activeEntry == entry && Objects.equals(activeSubId, subId)) {
            return;
        }
        activeEntry = entry;
        activeSubId = subId;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
            final Runnable runnable = (Runnable) iterator.next();
            runnable.run();
        }
    }
}
