package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

class FileTableTheme extends ThemeColors2 {

    final FileTableView tableView;

    FileTableTheme(FileTableView tableView, Display display) {
        this.tableView = tableView;
        super(display);
    }

    @Override
    public void applyTheme(@NotNull ColorProvider2 theme) {
        super.applyTheme(theme);
        background = NullDefaults.orDefault(theme.getColor("directory.background"), background);
        backgroundLight = NullDefaults.orDefault(theme.getColor("directory.background.auxiliary"), backgroundLight);
        selectionBackground = NullDefaults.orDefault(theme.getColor("directory.background.selection"), selectionBackground);
        altSelectionBackground = NullDefaults.orDefault(theme.getColor("directory.background.selectionUnfocused"), altSelectionBackground);
        foreground = NullDefaults.orDefault(theme.getColor("directory.foreground"), foreground);
        foregroundLight = NullDefaults.orDefault(theme.getColor("directory.foreground.auxiliary"), foregroundLight);
        selectionForeground = NullDefaults.orDefault(theme.getColor("directory.foreground.selection"), selectionForeground);
        unfocusedSelectionForeground = NullDefaults.orDefault(theme.getColor("directory.foreground.selectionUnfocused"), unfocusedSelectionForeground);
        tableView.hiddenColor = NullDefaults.orDefault(theme.getColor("directory.foreground.hidden"), foreground);
        tableView.markedColor = NullDefaults.orDefault(theme.getColor("directory.foreground.marked"), selectionForeground);
        tableView.selectedHiddenColor = NullDefaults.orDefault(theme.getColor("directory.foreground.selection.hidden"), tableView.hiddenColor);
        tableView.selectedMarkedColor = NullDefaults.orDefault(theme.getColor("directory.foreground.selection.marked"), tableView.markedColor);
        tableView.separatorColor = NullDefaults.orDefault(theme.getColor("directory.separator"), BorderPanel.borderColor(tableView.getTable()));
    }
}
