/*
 * Dialog for creating or editing an external tool: name, file name pattern, command with
 * parameters, and working directory. createContent builds the fields, registers them for checking
 * and lays them out. checkEditor and validateContent veto an empty name or invalid command tokens
 * while the user edits. The DeferredUpdate hooks map onto loadTool, which fills the fields from a
 * tool, and saveTool, which validates and builds the tool. The result is returned through a
 * callback, and only when saving succeeds.
 */
package nortania;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ToolEditDialog extends DeferredUpdate implements EditorChecker {

    private TextInput nameField;
    private TextInput patternField;
    private ExternalFileStarterEditor commandField;
    private DirectoryChooserField workingDirField;


    public ToolEditDialog(String title, String helpId, ShellProvider shellContext) {
        super(
            "fmToolAddEdit",
            helpId,
            "Define the parameters of the external tool. The File Name Pattern is required for "
                +   "tools that use the " + ToolAction.FILE.getEscapedLabel() + " parameter, e.g. for the Open command.",
            title,
            shellContext
        );
    }


    @Override
    public void checkEditor(@NotNull EditorBase editor) throws VetoException {
        // A null from getText2 is what saveTool reports as an empty name; only the name field is
        // vetoed here, although the pattern field is also registered with this checker.
        if (editor == nameField && nameField.getText2() == null) {
            throw new VetoException();
        }
    }


    @Override
    protected void validateContent() throws VetoException {
        // The superclass checks run first, so their veto wins over a command-token error.
        super.validateContent();
        try {
            List<String> parameterList = commandField.getParameterList();
            // Only the tool variable names in ToolAction.ALL_TYPES are allowed in the command; an
            // OperationException from the token check becomes a veto carrying the same hint.
            Set<String> availableVariables = new HashSet<>(ToolAction.ALL_TYPES);
            commandField.validateTokens(parameterList, availableVariables, null);
        } catch (OperationException e) {
            throw new VetoException(e.getHint());
        }
    }


    @Override
    protected @NotNull Control createContent(@NotNull Composite parent) {
        Composite content = WidgetFactory.createInheritingComposite(parent);

        nameField = TextInput.createSingleLine("Name", content);
        nameField.setMinimumLines(10);
        patternField = TextInput.createSingleLine("File Name Pattern", content);
        patternField.setMinimumLines(5);
        commandField = new ExternalFileStarterEditor(Collections.emptySet(), "Command", getShellProvider(), content);
        commandField.setCompletionVariables(ToolAction.ALL_TYPES);
        workingDirField = DirectoryChooserField.create("Working Directory",
            true,
            "Select the working directory.",
            getShellProvider(),
            content);

        // Editors are registered for checking before their mnemonics are set up on layoutHelper.
        registerEditors(createEditorRegistrar());
        nameField.assignMnemonics(layoutHelper);
        patternField.assignMnemonics(layoutHelper);
        commandField.setContext(layoutHelper);
        workingDirField.attachTo(layoutHelper);

        var binder = ControlBinder.create(content);
        binder.add(nameField);
        binder.addGap();
        binder.add(patternField);
        binder.addGap();
        // The command field adds two controls, the command editor and the variables editor, each
        // on its own row.
        binder.add(commandField.getCommandEditor());
        binder.addGap();
        binder.add(commandField.getVariablesEditor());
        binder.addGap();
        binder.add(workingDirField);
        binder.addGap();
        binder.add(
            TextControls.createFontLabel(
                "Leave empty if the current directory should be used.",
                SwtThreads.getDisposer().getSystemFont(),
                content));

        return content;
    }


    protected void loadTool(@NotNull ExternalTool tool) {
        nameField.setText(tool.getName());
        patternField.setText(tool.getFilePattern());
        commandField.loadState(tool.getCommand());
        workingDirField.setPathText(tool.getWorkingDirectory());
    }


    @Override
    protected void refresh() {
        nameField.selectAllOnFocus();
    }


    protected void saveTool(@Nullable ExternalTool editor, Consumer<ExternalTool> callback) {
        // The text getters give null for empty fields; the working directory is read before
        // validation and may be null.
        String name = nameField.getText2();
        String pattern = patternField.getText2();
        var command = new ExternalCommand();
        Path workingDir = workingDirField.getPath();

        try {
            if (name == null) {
                throw new OperationException(nameField, null, "Name must not be empty.");
            }
            // The command is filled using an empty variable map.
            commandField.fillCommandState(command, CollectionUtils.toFunction(Collections.emptyMap()));
            Set<String> variables = command.getVariables();

            // An empty pattern is stored as "". It becomes an error only if the command uses the
            // FILE variable; then the field is set to "*" as a suggestion. For example, an empty
            // pattern with a FILE-using command shows "*" and reports the error, while an empty
            // pattern otherwise saves as "".
            if (pattern == null) {
                pattern = "";
                if (variables.contains(ToolAction.FILE.getLabel())) {
                    patternField.setText("*");
                    throw new OperationException(patternField, null, "File name pattern must not be empty.");
                }
            }
        } catch (OperationException e) {
            // On any error the message is shown and the method returns without calling the
            // callback, so nothing is saved.
            ErrorReporter.showError(e, getShellProvider());
            return;
        }

        if (editor == null) {
            // A null tool means adding, so a new ExternalTool is created; otherwise the given tool
            // is updated in place.
            editor = new ExternalTool();
        }
        editor.update(name, pattern, command, workingDir);

        callback.accept(editor);
    }


    private void registerEditors(CheckingEditorRegistry registry) {
        registry.registerCheckingEditor(nameField, this);
        registry.registerCheckingEditor(patternField, this);
        commandField.registerEditors(registry);
    }


    @Override
    protected void fetchValue(@Nullable Object tool, Consumer callback) {
        // The DeferredUpdate hooks cast to ExternalTool and pass the call on to saveTool or
        // loadTool.
        saveTool((ExternalTool) tool, callback);
    }


    @Override
    protected void applyValue(@NotNull Object tool) {
        loadTool((ExternalTool) tool);
    }
}
