/*
 * Settings page that registers itself with a shared FocusGroup under its key each time onChanged
 * runs. Focusing its controls passes true to setDirty through the selectable callback, and focus
 * moving to another entry passes false. Subclasses supply the focus controls and may add fallback
 * controls.
 */
package nortania;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public abstract class FocusGroupPage extends Setting2 {
    private final FocusGroup focusGroup;

    protected abstract Set getFocusControls();

    protected FocusGroupPage(final @NotNull String path, final @NotNull String category, final @NotNull FocusGroup focusGroup) {
        super(path, category);
        this.focusGroup = focusGroup;
    }

    @Override
    protected void onChanged() {
        super.onChanged();
        focusGroup.addEntry(new Selectable() {
            @Override
            public void setSelected(final boolean selected) {
                setDirty(selected);
            }
        }, getKey(), getFocusControls(), getExtraFocusControls());
    }

    @Override
    protected void prepareControl(final Control control) {
        final Set focusControls = getFocusControls();
        // The default preparation is skipped only when there is exactly one focus control and it
        // accepts focus.
        if (focusControls.size() == 1 && ((Control) focusControls.iterator().next()).setFocus()) {
            return;
        }
        super.prepareControl(control);
    }

    protected Set getExtraFocusControls() {
        return Collections.emptySet();
    }
}
