/*
 * Holds a hex controller and an optional text search session, and switches a TextViewer's document
 * between them. attach stores both and picks hex when there is no session. setHexMode changes the
 * choice only after a session is attached. apply installs the chosen controller, then notifies
 * change observers and context listeners.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class HexViewState extends ChangeNotifier implements ContextTarget {
    private final List<ContextListener> listeners = new ArrayList<>();
    private final TextViewer source;
    private @Nullable TextSearchController session;
    private ViewerController controller;
    private boolean hexMode;

    public HexViewState(@NotNull TextViewer source) {
        this.source = source;
    }

    /**
     * Returns the controller the viewer shows right now, read from the viewer, not the stored
     * field.
     */
    public @Nullable ViewerController getController() {
        return source.getDocument();
    }

    public boolean isAttached() {
        return session != null;
    }

    public void setHexMode(boolean hex) {
        // Ignored without a session, because only hex can be shown then. Also ignored when the
        // mode is unchanged.
        if (session == null || hex == hexMode) {
            return;
        }
        hexMode = hex;
        apply();
    }

    public void attach(@NotNull ViewerController controller, @Nullable TextSearchController session) {
        this.controller = controller;
        this.session = session;
        // Without a session, hex mode is forced, so apply only reaches requireNonNull(session)
        // when a session exists.
        this.hexMode = session == null;
        apply();
        refresh();
    }

    public void addListener(@NotNull ContextListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NotNull ContextListener listener) {
        listeners.remove(listener);
    }

    /** Tells all context listeners that the viewer state changed. */
    public void refresh() {
        // Loops over a copy, so listeners can attach or detach during the callback.
        for (ContextListener listener : new ArrayList<>(listeners)) {
            listener.contextChanged();
        }
    }

    @Override
    public void attach(@NotNull ContextListener listener) {
        addListener(listener);
        // A new listener gets an immediate callback so that it starts in sync.
        listener.contextChanged();
    }

    @Override
    public void detach(@NotNull ContextListener listener) {
        removeListener(listener);
    }

    @Override
    public void validate() {
        SwtThreads.checkSwtThread();
    }

    @Override
    public void select(@NotNull ResourceKey key) {
    }

    private void apply() {
        ViewerController w = hexMode ? controller : Check.requireNonNull(session);
        // Nothing is notified when the viewer already shows the chosen controller.
        if (getController() == w) {
            return;
        }

        source.setDocument(w);
        notifyChanged();
        refresh();
    }
}
