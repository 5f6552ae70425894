/*
 * Wraps a LineTextView and forwards group-level settings to it: font, tabs, left margin, shown
 * state, language style and selection mode. It tells each registered GroupListener about a change
 * by calling it with this panel. Caret moves, focus gained on the line widget and a real change of
 * selection mode all trigger that call. Event type 3000 on the text widget does too, but only
 * after addSelectionListener has been called. The style is looked up by syntaxName in the
 * FileTypeRegistry unless setCurrentItem chose one. The held font is disposed through a runnable
 * tied to disposal of the line widget.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CompareGroupPanel: UI group wrapping a LineTextView viewer.
 * Notifies its group listeners when the caret, the focus or the selection mode changes.
 */
public class CompareGroupPanel extends FontHolder {

    private final LineTextView viewer;
    private final FileTypeRegistry syntaxResolver;
    private final EditorSettings2 groupRegistry;
    /**
     * Holds GroupListener instances; duplicates are not filtered, so a listener added twice is
     * notified twice per change.
     */
    private final List changeListeners = new ArrayList();
    private String syntaxName;
    /**
     * True after setCurrentItem; it makes applySyntax(false) keep the chosen style instead of the
     * registry lookup.
     */
    private boolean languageOverridden;

    public CompareGroupPanel(LineTextView viewer, FileTypeRegistry syntaxResolver, EditorSettings2 groupRegistry) {
        super(viewer.getTextWidget().getDisplay());
        this.viewer = viewer;
        this.syntaxResolver = syntaxResolver;
        this.groupRegistry = groupRegistry;
        viewer.addDecoration(new CaretListener() {
            @Override
            public void caretMoved(int line, int column, int pos) {
                CompareGroupPanel.this.notifyListeners();
            }
        });
        viewer.getLineWidget().addListener(SWT.FocusIn, new Listener() {
            @Override
            public void handleEvent(Event event) {
                CompareGroupPanel.this.notifyListeners();
            }
        });
        // The font is released with the line widget, not with this panel, since the panel has no
        // dispose of its own.
        Metrics.runAsyncOnDispose(viewer.getLineWidget(), new Runnable() {
            @Override
            public void run() {
                CompareGroupPanel.this.disposeFont();
            }
        });
    }

    @Override
    protected void applyFont(@NotNull Font font) {
        if (font == null) {
            $$$reportNull$$$0(0);
        }

        viewer.setFont(font);
    }

    @Override
    public final void setActiveIndex(int index) {
        viewer.setTabs(index);
    }

    @Override
    public final void setCurrentBlock(int index) {
        viewer.setLeftMargin(index);
    }

    @Override
    public void setLocked(boolean locked) {
        viewer.setShown(locked);
    }

    public final void redraw() {
        viewer.refreshColors();
    }

    @Override
    @NotNull
    public final EditablePane getEditor() {
        EditablePane editor = viewer.getLineAccess();
        if (editor == null) {
            $$$reportNull$$$0(1);
        }
        return editor;
    }

    @Override
    public final void addGroupListener(@NotNull GroupListener listener) {
        if (listener == null) {
            $$$reportNull$$$0(2);
        }
        changeListeners.add(listener);
    }

    @Override
    public final void refresh() {
        // Registry settings are written first, then the style is reapplied and colors refreshed,
        // so the redraw reflects both.
        groupRegistry.writeTo(this);
        applySyntax(false);
        redraw();
    }

    @Override
    @Nullable
    public LanguageDefinition getCurrentItem() {
        return viewer.getStyle();
    }

    @Override
    public void setCurrentItem(@Nullable LanguageDefinition item) {
        // The flag is set before the style so that a later refresh leaves this choice in place.
        languageOverridden = true;
        viewer.setStyle(item);
        viewer.refreshColors();
    }

    @Override
    public boolean isDisposed() {
        return viewer.isDisposed();
    }

    public void setSyntaxName(String syntaxName) {
        this.syntaxName = syntaxName;
        // Passing true drops any style chosen through setCurrentItem, so a new syntax name always
        // takes effect.
        applySyntax(true);
    }

    public void addSelectionListener() {
        viewer.getTextWidget().addListener(3000, new Listener() {
            @Override
            public void handleEvent(Event event) {
                notifyListeners();
            }
        });
    }

    @NotNull
    public DiffGranularity getMode() {
        DiffGranularity mode = viewer.getLineAccess().getGranularity();
        if (mode == null) {
            $$$reportNull$$$0(3);
        }
        return mode;
    }

    public void setMode(@NotNull DiffGranularity mode) {
        if (mode == null) {
            $$$reportNull$$$0(4);
        }
        // An unchanged mode returns early, so listeners hear only of real changes.
        if (mode == viewer.getLineAccess().getGranularity()) {
            return;
        }
        viewer.setSelectionMode(mode);
        notifyListeners();
    }

    /**
     * With reset true the override is cleared and the lookup always runs. With reset false it runs
     * only when no override exists. For example, setCurrentItem(x) then refresh() keeps x, while a
     * later setSyntaxName("y") replaces it with findByName("y").
     */
    private void applySyntax(boolean reset) {
        if (reset) {
            languageOverridden = false;
        } else if (languageOverridden) {
            return;
        }

        viewer.setStyle(syntaxResolver.findByName(syntaxName));
    }

    private void notifyListeners() {
        for (GroupListener listener : (List<GroupListener>) changeListeners) {
            listener.notifyGroupChanged(this);
        }
    }

    /**
     * Indices 1 and 3 mark null return values and throw IllegalStateException with no format
     * arguments. Every other index marks a null argument and throws IllegalArgumentException, with
     * "0" filling the message placeholder.
     */
    private static void $$$reportNull$$$0(int parameterIndex) {
        String method;
        int count;

        switch (parameterIndex) {

            case 1, 3 -> {
                method = "@NotNull method must not return null";
                count = 0;
            }

            default -> {
                method = "Argument %s for @NotNull parameter must not be null";
                count = 1;
            }
        }

        Object[] arguments = new Object[count];
        switch (parameterIndex) {

            case 1, 3 -> {
            }
            default -> arguments[0] = "0";
        }
        String message = String.format(method, arguments);

        switch (parameterIndex) {

            case 1, 3 -> throw new IllegalStateException(message);
            default -> throw new IllegalArgumentException(message);
        }
    }
}
