/*
 * Callbacks for tree events: item creation with its SWT TreeItem, click and double click with the
 * SWT event, and refresh.
 */
package nortania;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

public interface TreeListener {
    void onItemCreated(@NotNull TreeNode node, @NotNull TreeItem item);
    void onClick(@NotNull TreeNode node, Event event);
    void onDoubleClick(@NotNull TreeNode node, Event event);
    void onRefresh(@NotNull AbstractTree tree);
}
