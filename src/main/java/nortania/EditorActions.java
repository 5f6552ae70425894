/*
 * Exposes an SWT StyledText, held by the superclass as text, through the EditablePane operations
 * by forwarding each call straight to the widget; the class stays abstract.
 */
package nortania;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

public abstract class EditorActions extends StyledTextView implements EditablePane {
    protected EditorActions(final @NotNull StyledText text) {
        super(text);
    }

    @Override
    public void cut() {
        // invokeAction runs the widget's own action bound to this code, so the widget's built-in
        // behaviour applies.
        text.invokeAction(131199);
    }

    @Override
    public void paste() {
        text.invokeAction(16908297);
    }

    @Override
    public void insert(final String string) {
        text.insert(string);
    }

    @Override
    public void replaceRange(final int start, final int length, final String string) {
        // The start and length are character offsets, and StyledText rejects a range outside its
        // content.
        text.replaceTextRange(start, length, string);
    }

    @Override
    public int getCaretOffset() {
        return text.getCaretOffset();
    }

    /** Returns the offset after the last character. */
    public int getEndOffset() {
        return text.getCharCount();
    }
}
