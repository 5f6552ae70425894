/*
 * Builds a settings card with two multi-line editors, one for directory include patterns and one
 * for exclude patterns, filled from a FilterSettings. createControl must run before populate or
 * storeSettings, because those use the editor fields it assigns. Edits reach the settings only
 * when storeSettings is called.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class DirectoryFilterPanel implements Card
{
    /**
     * Shared with the caller: storeSettings writes back into the same object the editors were
     * filled from.
     */
    private final FilterSettings settings;

    /**
     * Null until createControl runs; holds the include patterns.
     */
    private MultiLineTextField leftDirsEditor;
    /**
     * Null until createControl runs; holds the exclude patterns.
     */
    private MultiLineTextField rightDirsEditor;

    public DirectoryFilterPanel(FilterSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public String getTitle()
    {
        return "Directory Filters";
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent)
    {
        // Fields.
        Composite panel = WidgetFactory.createInheritingComposite(parent);

        leftDirsEditor = new MultiLineTextField(PatternLabels.includeLabel(), false, 200, 100, panel);
        leftDirsEditor.setText(settings.getDirectoryIncludes().getText());

        rightDirsEditor = new MultiLineTextField(PatternLabels.excludeLabel(), false, 200, 100, panel);
        rightDirsEditor.setText(settings.getDirectoryExcludes().getText());

        // Layout.
        BorderManager borderManager = BorderManager.create(panel);

        // Rows stack top to bottom: title, include label and editor, exclude label and editor,
        // then hint. The editors go in through addFill, while labels are added at GridAlign.BEGIN.
        borderManager.add(TextControls.createFontLabel("Define the directories to be scanned.", SwtThreads.getDisposer().getTitleFont(), panel));

        borderManager.addGap();
        borderManager.add(leftDirsEditor.getLabel(), GridAlign.BEGIN);
        borderManager.addFill(leftDirsEditor.getMainControl());

        borderManager.addGap();
        borderManager.add(rightDirsEditor.getLabel(), GridAlign.BEGIN);
        borderManager.addFill(rightDirsEditor.getMainControl());

        borderManager.addGap();
        // The hint wraps at 400 scaled by the panel's DPI factor, e.g. 800 at factor 2.
        borderManager.add(
                TextControls.createLabel(
                        "Each line defines one directory path pattern (contains at least one slash) or directory name pattern (contains no slash). You can use the wildcard" +
                                "symbols '*' (any number of arbitrary characters) and '?' (one arbitrary character).",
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
        leftDirsEditor.assignMnemonics(assigner);
        rightDirsEditor.assignMnemonics(assigner);
    }

    /**
     * Copies the editors' current text into the include and exclude settings. Calling this before
     * createControl fails on the still-null editor fields.
     */
    public void storeSettings()
    {
        settings.getDirectoryIncludes().setText(leftDirsEditor.getText2());
        settings.getDirectoryExcludes().setText(rightDirsEditor.getText2());
    }
}
