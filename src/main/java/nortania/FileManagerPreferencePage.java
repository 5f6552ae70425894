/*
 * Shows seven file-manager display options as check boxes and writes them back to a shared
 * ViewOptions object. createControl builds the boxes, sets each one from the current settings and
 * lays them out. populate then attaches their mnemonics, so it needs createControl to have run
 * first. saveSettings copies every box's selection back into the settings. Nothing reaches
 * ViewOptions until saveSettings is called, so leaving the page without it keeps the old values.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Lets the user configure how the file manager displays files and directories.
 */
public final class FileManagerPreferencePage implements Card {

    /**
     * The shared options object: createControl reads from it to set up the boxes, and saveSettings
     * writes to it.
     */
    private final ViewOptions settings;
    /**
     * The check-box fields stay null until createControl runs, so populate and saveSettings need
     * that call first.
     */
    private TriStateCheckBox currentDirCheck;
    private TriStateCheckBox bracketsCheck;
    private TriStateCheckBox extensionColumnCheck;
    private TriStateCheckBox compactSizeCheck;
    private TriStateCheckBox alternatingRowsCheck;
    private TriStateCheckBox separatorsCheck;
    private TriStateCheckBox sortDirsCheck;


    public FileManagerPreferencePage(ViewOptions settings) {
        this.settings = settings;
    }


    @Override
    public String getTitle() {
        return "File Manager";
    }


    @Override
    public @NotNull Control createControl(@NotNull Composite parent) {
        Composite content = WidgetFactory.createInheritingComposite(parent);

        // Each box is created and then set from its matching getter, so the page opens showing the
        // stored state.
        currentDirCheck = new TriStateCheckBox("Current directory in window title", content);
        currentDirCheck.setSelected(settings.getShowDirectoryInTitle());
        bracketsCheck = new TriStateCheckBox("Directories in [brackets]", content);
        bracketsCheck.setSelected(settings.getShowDirsInBrackets());
        extensionColumnCheck = new TriStateCheckBox("Extension in separate column", content);
        extensionColumnCheck.setSelected(settings.getShowExtensionSeparately());
        compactSizeCheck = new TriStateCheckBox("Size in compact form", content);
        compactSizeCheck.setSelected(settings.getShowCompactSize());
        alternatingRowsCheck = new TriStateCheckBox("Alternating row colors", content);
        alternatingRowsCheck.setSelected(settings.getShowAlternatingRowColors());
        separatorsCheck = new TriStateCheckBox("Vertical separators", content);
        separatorsCheck.setSelected(settings.getShowVerticalSeparators());
        sortDirsCheck = new TriStateCheckBox("Sort directories before files", content);
        sortDirsCheck.setSelected(settings.getSortDirectoriesBeforeFiles());

        // Layout order differs from creation order: the extension-column box comes before the
        // brackets box on screen.
        var builder = ControlBinder.create(content);
        // Only the first row carries the "Show" label; the null labels line the next rows up under
        // it as one group.
        builder.add("Show", currentDirCheck);
        builder.addGap();
        builder.add(null, extensionColumnCheck);
        builder.addGap();
        builder.add(null, bracketsCheck);
        builder.addGap();
        builder.add(null, compactSizeCheck);
        builder.addGap();
        builder.add(null, alternatingRowsCheck);
        builder.addGap();
        builder.add(null, separatorsCheck);
        // A larger gap sets the sort option apart from the "Show" group, and it is added without a
        // label argument.
        builder.addLargeGap();
        builder.add(sortDirsCheck);

        return content;
    }


    @Override
    public void populate(@NotNull MnemonicAssigner mnemonics) {
        // Every box registers with the same MnemonicAssigner, so their access keys are chosen
        // together.
        currentDirCheck.attachTo(mnemonics);
        bracketsCheck.attachTo(mnemonics);
        extensionColumnCheck.attachTo(mnemonics);
        compactSizeCheck.attachTo(mnemonics);
        alternatingRowsCheck.attachTo(mnemonics);
        separatorsCheck.attachTo(mnemonics);
        sortDirsCheck.attachTo(mnemonics);
    }


    public void saveSettings() {
        // Each setter gets the box's current isSelected value, which may differ from what the box
        // was set to in createControl.
        settings.setShowDirectoryInTitle(currentDirCheck.isSelected());
        settings.setShowDirsInBrackets(bracketsCheck.isSelected());
        settings.setShowExtensionSeparately(extensionColumnCheck.isSelected());
        settings.setShowCompactSize(compactSizeCheck.isSelected());
        settings.setShowAlternatingRowColors(alternatingRowsCheck.isSelected());
        settings.setShowVerticalSeparators(separatorsCheck.isSelected());
        settings.setSortDirectoriesBeforeFiles(sortDirsCheck.isSelected());
    }
}
