package nortania;

import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A completion provider that looks up variable definitions for the typed token.
 */
@SuppressWarnings("DesignForExtension")
public abstract class VariableCompletionProvider extends CompletionProvider {

    @Nullable
    protected abstract Pair2 findVariable(String token);

    protected abstract int findVariableStart(String token);

    protected VariableCompletionProvider() {
    }

    @Override
    protected void computeProposals(@NotNull CaretState caretState, @NotNull Control control, @NotNull Callback2 callback) {
        String token = caretState.prefix;
        int variableStart = findVariableStart(token);
        Pair2 result = findVariable(token.substring(variableStart));
        if (result != null && ((List) result.first).size() > 0) {
            CompletionRequest itemsWithPanel = new CompletionRequest(
                (List) result.first, (CompletionItem) result.second, caretState.caretPosition, caretState.extra + variableStart);
            callback.accept(itemsWithPanel);
        } else if (variableStart < token.length() - 1) {
            //the delimiter that starts the variable is not the last character. retry the lookup
            //with an empty name, placed after the whole token.
            result = findVariable("");
            if (result != null && ((List) result.first).size() > 0) {
                CompletionRequest panel = new CompletionRequest(
                    (List) result.first, (CompletionItem) result.second, caretState.caretPosition, caretState.extra + token.length());
                callback.accept(panel);
            } else {
                callback.finish();
            }
        } else {
            callback.finish();
        }
    }
}
