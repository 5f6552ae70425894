/*
 * Preference page for the external tool list and the 7z executable path. createControl loads the
 * stored tools into an editable three-column table with add, edit and re-add-defaults buttons. It
 * also shows a file chooser set to the stored 7z path. ResetToolsAction, ToolEditorHost and the
 * column classes reach the table, paths and shell provider through package-private fields.
 * saveSettings always writes the tool list, but it checks and stores the 7z path only when the
 * field's text has changed since the page was built.
 */
package nortania;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.sc.application.InstallationPaths;

/**
 * Preference page that lets the user edit the list of external tools and the 7z executable.
 */
public final class ToolsPreferencePage implements Card {

    private final ExternalTools toolStore;
    final InstallationPaths application;
    final ShellProvider context;

    /**
     * Set in createControl and read by ResetToolsAction and ToolEditorHost, so those helpers need
     * createControl to have run first.
     */
    ViewerListBinder table;
    private ListDndPanel listEditor;
    private FileChooserField executableField;
    /**
     * The field text captured right after loading, which saveSettings compares against to detect a
     * change.
     */
    private String initialExecutable;


    public ToolsPreferencePage(
        ExternalTools toolStore,
        InstallationPaths application,
        ShellProvider context)
    {
        this.toolStore = toolStore;
        this.application = application;
        this.context = context;
    }


    @Override
    public String getTitle() {
        return "Tools";
    }


    @Override
    public @NotNull Control createControl(@NotNull Composite parent) {
        Composite content = WidgetFactory.createInheritingComposite(parent);

        var viewer = new EditorTable(false, content);
        viewer.addColumn(new ToolNameColumn(this, "Name"));
        viewer.addColumn(new ToolCommandColumn(this, "Command + Parameters"));
        viewer.addColumn(new ToolPatternColumn(this, "Open File Pattern"));
        viewer.setPreferredSize(5, 200);

        table = new ViewerListBinder(viewer);
        // The table edits an ObservableList built from the stored tools; nothing reaches toolStore
        // until saveSettings.
        table.setList(new ObservableList(toolStore.getTools()));

        listEditor = new ListDndPanel(table, new ToolEditorHost(this));
        listEditor.initialize();
        var buttons = Arrays.asList(new Action[]{null, createReAddDefaults()});
        GridBuilder listGrid = listEditor.createPanel(buttons, content);

        NamedValue executableFilter = null;
        // The chooser is limited to *.exe only on Windows; elsewhere the filter is null.
        if (Platform2.isWindows()) {
            executableFilter = new NamedValue("Executables", "*.exe");
        }
        executableField = FileChooserField.create("7z Executable",
            FileChooser.forOpen(executableFilter, null, "Select 7z Executable"),
            context,
            content);
        executableField.setPath(toolStore.getSevenZipPath());
        initialExecutable = executableField.getDisplayText();

        var builder2 = new GridBuilder(content);
        builder2.addFillColumn();
        builder2.addGapRow();
        builder2.addPreferredColumn();
        builder2.add(executableField, builder2.addPreferredRow(), 0);

        GridBuilder builder = GridBuilder.create(content);
        builder.add(viewer.getTable(), builder.addFillRow(), builder.addFillColumn());
        builder.addGapColumn();
        builder.add(listGrid, builder.getLastRow(), builder.addPreferredColumn());
        builder.addGapRow();
        // The 7z row spans every column of the outer grid, from column 0 through the buttons
        // column.
        builder.add(builder2, builder.addPreferredRow(), 0, 1, builder.getLastColumn() + 1);

        return content;
    }


    @Override
    public void populate(@NotNull MnemonicAssigner mnemonics) {
        listEditor.populate(mnemonics);
    }


    public void saveSettings() throws OperationException {
        // Tools are saved before the path check, so a failed 7z check still leaves the tool list
        // saved.
        toolStore.saveTools(table.getList());
        // An unchanged field is never checked, even if empty. A changed field that no longer holds
        // a valid path throws, and the stored 7z path stays as it was.
        if (!Objects.equals(initialExecutable, executableField.getDisplayText())) {
            Path path = executableField.getPath();
            if (path == null) {
                throw new OperationException(executableField.getHost(),
                    null,
                    "Please provide a 7z executable.",
                    "It is needed for browsing and unpacking 7z archives.");
            }
            toolStore.setSevenZipPath(path);
        }
    }


    private Action createReAddDefaults() {
        return new ResetToolsAction(this, "Re-Add Defaults");
    }
}
