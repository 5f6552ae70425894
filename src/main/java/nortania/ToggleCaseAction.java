package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/** Turns the selection (or the word at the caret) to upper case, or to lower case if it has no lower-case letter. */
final class ToggleCaseAction extends EditorAction {

    public static void register(@NotNull EditorDocument document) {
        document.bind(SWT.MOD1 | SWT.MOD2 | 'X', new ToggleCaseAction());
    }

    private ToggleCaseAction() {}

    @Override
    protected boolean isApplicable() {
        return true;
    }

    @Override
    protected void apply(@NotNull StyledText text) {
        Point selection = text.getSelection();
        Point range = selection.x != selection.y ? selection : SelectWordAction.getWordAt(text, selection.x);
        if (range.x == range.y) {
            return;
        }

        String original = text.getTextRange(range.x, range.y - range.x);
        boolean hasLowerCase = original.chars().anyMatch(Character::isLowerCase);
        // char by char, so the length and the selection stay the same
        StringBuilder toggled = new StringBuilder(original.length());
        for (char ch : original.toCharArray()) {
            toggled.append(hasLowerCase ? Character.toUpperCase(ch) : Character.toLowerCase(ch));
        }
        text.replaceTextRange(range.x, range.y - range.x, toggled.toString());
        text.setSelection(selection.x, selection.y);
    }
}
