/*
 * A DiffArea base for merge panels that marks itself ready once the superclass constructor
 * returns, and exposes the editor's LineStyles.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractMergePanel extends DiffArea {
    
    protected AbstractMergePanel(
        @NotNull String id,
        @NotNull Composite parent,
        @NotNull HighlightListener listener,
        @NotNull TextCommands commands,
        @NotNull DiffDefaults settings,
        @NotNull ColorScheme2 colorScheme) {
        
        super(id, parent, listener, commands, settings, colorScheme);

        setReady(true);
    }

    public LineStyles getPresentation() {
        // The editor must be an EditorWidgetImpl; any other widget type makes this cast fail.
        return ((EditorWidgetImpl)getEditor()).getStyles();
    }
}
