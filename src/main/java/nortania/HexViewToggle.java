/*
 * Checkable action that shows, and toggles, whether the viewer displays a HexViewer. It applies
 * only while a text session is attached.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class HexViewToggle extends ContextAction {
    public HexViewToggle(HexViewState target) {
        super(target);
        setCheckable(true);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object target) {
        return ((HexViewState) target).isAttached();
    }

    @Override
    public void contextChanged() {
        ViewerController w = ((HexViewState) getTarget()).getController();
        if (w == null) {
            setChecked(false);
        } else {
            setChecked(w instanceof HexViewer);
        }

        super.contextChanged();
    }

    /**
     * Asks for the opposite of the checked state; contextChanged sets the check from the
     * controller actually installed.
     */
    @Override
    protected void execute(@NotNull Object target) {
        ((HexViewState) target).setHexMode(!isChecked());
    }
}
