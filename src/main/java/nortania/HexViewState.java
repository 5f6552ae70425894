package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class HexViewState extends ChangeNotifier {
    private final TextViewer source;
    private @Nullable TextSearchController session;
    private ViewerController controller;
    private boolean hexMode;

    public HexViewState(@NotNull TextViewer source) {
        this.source = source;
    }

    public @Nullable ViewerController getController() {
        return source.getDocument();
    }

    public boolean isAttached() {
        return session != null;
    }

    public void setHexMode(boolean hex) {
        if (session == null || hex == hexMode) {
            return;
        }
        hexMode = hex;
        apply();
    }

    public void attach(@NotNull ViewerController controller, @Nullable TextSearchController session) {
        this.controller = controller;
        this.session = session;
        this.hexMode = session == null;
        apply();
    }

    private void apply() {
        ViewerController w = hexMode ? controller : Check.requireNonNull(session);
        if (getController() == w) {
            return;
        }

        source.setDocument(w);
        notifyChanged();
    }
}
