/*
 * Formats table cells for tools: built-in tools get a fixed label, and all others show their
 * command followed by their parameters.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/** Labels tools by their command line. */
class EditorNameLabeler extends ComparatorTemplate {
    final EditorsPreferencesPage editors;
    EditorNameLabeler(final EditorsPreferencesPage editors, final String columnId) {
        super(columnId);
        this.editors = editors;
    }
    public String describeEditor(@NotNull final Tool editor) {
        // Command "vim" with parameters "-R" yields "vim -R"; the space is added even when the
        // parameters are empty.
        return editor.isBuiltin() ? "Built-in Text Editor" : editor.getCommand() + ' ' + editor.getParameters();
    }
    @Override
    public String format(@NotNull final Object obj) {
        return describeEditor((Tool)obj);
    }
}
