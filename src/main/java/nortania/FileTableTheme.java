/*
 * Fills the file table's palette from "directory.*" theme colours. Each colour falls back to the
 * value set by the base palette or to a related colour. It also pushes the table view's extra
 * colours for hidden, marked and separator drawing.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

class FileTableTheme extends ThemeColors2 {

    final FileTableView tableView;

    FileTableTheme(FileTableView tableView, Display display) {
        super(display);
        this.tableView = tableView;
    }

    @Override
    public void applyTheme(@NotNull ColorProvider2 theme) {
        super.applyTheme(theme);
        background = Values.orDefault(theme.getColor("directory.background"), background);
        backgroundLight = Values.orDefault(theme.getColor("directory.background.auxiliary"), backgroundLight);
        selectionBackground = Values.orDefault(theme.getColor("directory.background.selection"), selectionBackground);
        altSelectionBackground = Values.orDefault(theme.getColor("directory.background.selectionUnfocused"), altSelectionBackground);
        foreground = Values.orDefault(theme.getColor("directory.foreground"), foreground);
        foregroundLight = Values.orDefault(theme.getColor("directory.foreground.auxiliary"), foregroundLight);
        selectionForeground = Values.orDefault(theme.getColor("directory.foreground.selection"), selectionForeground);
        unfocusedSelectionForeground = Values.orDefault(theme.getColor("directory.foreground.selectionUnfocused"), unfocusedSelectionForeground);
        // The order matters: the selected hidden and marked colours fall back to the unselected
        // ones, so those must be assigned first. Hidden falls back to the plain foreground and
        // marked falls back to the selection foreground.
        tableView.hiddenColor = Values.orDefault(theme.getColor("directory.foreground.hidden"), foreground);
        tableView.markedColor = Values.orDefault(theme.getColor("directory.foreground.marked"), selectionForeground);
        tableView.selectedHiddenColor = Values.orDefault(theme.getColor("directory.foreground.selection.hidden"), tableView.hiddenColor);
        tableView.selectedMarkedColor = Values.orDefault(theme.getColor("directory.foreground.selection.marked"), tableView.markedColor);
        tableView.separatorColor = Values.orDefault(theme.getColor("directory.separator"), BorderPanel.borderColor(tableView.getTable()));
    }
}
