/*
 * Builds a settings card with a single multi-line editor for file exclude patterns, filled from
 * FilterSettings. createControl must run before populate or storeSettings, since both use the
 * editor it creates. storeSettings is the only point where edits are written back.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class FileFilterPanel implements Card
{
    private final FilterSettings settings;

    /**
     * Null until createControl assigns it.
     */
    private MultiLineTextField fileListEditor;

    public FileFilterPanel( FilterSettings settings )
    {
        this.settings = settings;
    }

    @Override
    public String getTitle()
    {
        return "File Filters";
    }

    @Override
    @NotNull
    public Control createControl( @NotNull Composite parent )
    {
        // Fields.
        Composite panel = WidgetFactory.createInheritingComposite(parent);

        fileListEditor = new MultiLineTextField(PatternLabels.excludeLabel(), false, 200, 100, panel);
        fileListEditor.setText(settings.getFileExcludes().getText());

        // Layout.
        BorderManager borderManager = BorderManager.create(panel);
        borderManager.add(fileListEditor.getLabel(), GridAlign.BEGIN);
        borderManager.addFill(fileListEditor.getMainControl());

        borderManager.addGap();
        // The hint label is wrapped to 400 times the panel's DPI factor.
        borderManager.add(
                TextControls.createLabel(
                        "Each line defines a pattern which causes the matching file to be ignored. You can use the wildcard symbols '*' and '?'. If the pattern contains at " +
                                "least " +
                                "one (back-) slash, the file path will be tried to match, otherwise the file name.",
                        SwtThreads.getDisposer().getHintFont(),
                        400 * Metrics.getDpiFactorOf(panel),
                        panel
                )
        );

        // Complete.
        return panel;
    }

    @Override
    public void populate(@NotNull MnemonicAssigner assigner)
    {
        fileListEditor.assignMnemonics(assigner);
    }

    /**
     * Writes the editor text to the file excludes; this needs createControl to have run first.
     */
    public void storeSettings()
    {
        settings.getFileExcludes().setText(fileListEditor.getText2());
    }
}
