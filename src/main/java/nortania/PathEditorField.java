/*
 * Dialog with one text field for entering a path. The field is registered as a checked editor, and
 * checkEditor vetoes a null text or one that Paths.get rejects. The edited text is stored only
 * when the affirmative action runs, so getText returns the constructor's text until then.
 */
package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PathEditorField extends SyncEditorDialog implements EditorChecker {

    private final String initialText;
    private TextInput textEditor;
    private String text;

    public PathEditorField(String label, String title, String description, String initialText, @Nullable String text, String hint, @NotNull ShellProvider shells) {
        super(2160, "fmName", title, description, shells);

        this.initialText = initialText;
        this.text = text;
        setTitle(label);
        getAffirmativeAction().setText(hint);
    }

    @Override
    public void checkEditor(@NotNull EditorBase editor) throws VetoException {
        if (editor == textEditor) {
            String text = textEditor.getText2();
            if (text == null) {
                throw new VetoException();
            }
            if (!isValidPath(text)) {
                throw new VetoException();
            }
        }
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite result = WidgetFactory.createInheritingComposite(parent);

        textEditor = new TextInput(initialText, false, result);
        // applyText is a hook, so subclasses can change how the initial text is placed in the
        // field.
        applyText(text, textEditor);

        createEditorRegistrar().registerCheckingEditor(textEditor, this);

        GridCellBuilder.createCentered(result)
                .addComposite(textEditor);

        return result;
    }

    @Override
    protected void onAffirmative() {
        text = textEditor.getText2();
        super.onAffirmative();
    }

    protected void applyText(String text, TextInput textEditor) {
        textEditor.setText(text);
    }

    /**
     * Valid means only that the default file system can parse the string; the path need not exist.
     */
    protected boolean isValidPath(String path) {
        try {
            Paths.get(path);
        } catch (InvalidPathException e) {
            return false;
        }

        return true;
    }

    public String getText() {
        return text;
    }
}
