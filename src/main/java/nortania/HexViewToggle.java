package nortania;

import org.jetbrains.annotations.NotNull;

final class HexViewToggle extends ContextAction<HexViewState> {
    public HexViewToggle(HexViewState target) {
        super(target);
        setCheckable(true);
        refresh();
    }

    @Override
    protected boolean isEnabledFor(@NotNull HexViewState target) {
        return target.isAttached();
    }

    @Override
    public void contextChanged() {
        ViewerController w = getTarget().getController();
        if (w == null) {
            setChecked(false);
        } else {
            setChecked(w instanceof HexViewer);
        }

        super.contextChanged();
    }

    @Override
    protected void applyToggle(@NotNull HexViewState target) {
        target.setHexMode(!isChecked());
    }
}
