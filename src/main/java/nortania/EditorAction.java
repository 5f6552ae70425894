package nortania;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public abstract class EditorAction implements KeyActionHandler {

    protected abstract boolean isApplicable();

    protected abstract void apply(StyledText text);

    public static void registerAll(@NotNull EditorDocument document, @NotNull TextCommands commands) {
        WordCycleAction.register(document);
        DeleteLineAction.register(document, commands);
        DuplicateLineAction.register(document);
        JoinLinesAction.register(document);
        MoveLinesUpAction.register(document);
        MoveLinesDownAction.register(document);
        IndentAction.register(document, commands);
        UnindentAction.register(document, commands);
        ToggleCaseAction.register(document);
        KeyBindingHandler.register(document, commands);
        CommentAction.register(document, commands);
        SelectWordAction.register(document);
    }

    @Override
    public final boolean handleKey(StyledText text, Event event) {
        // actions that require an editable text do nothing on read-only text
        if (isApplicable() && !text.getEditable()) {
            return false;
        }
        apply(text);
        return true;
    }
}
