/*
 * Forwards clicks, double clicks and refreshes on the tree to its DragController, and ignores item
 * creation.
 */
package nortania;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

class TreeEventHandler implements TreeListener {

    final TreeControl tree;

    TreeEventHandler(TreeControl tree) {
        this.tree = tree;
    }

    @Override
    public void onItemCreated(@NotNull TreeNode node, @NotNull TreeItem treeItem) {
    }

    @Override
    public void onClick(@NotNull TreeNode node, Event event) {
        tree.dragController.handleClick(event, node);
    }

    @Override
    public void onDoubleClick(@NotNull TreeNode node, Event event)  {
        tree.dragController.handleDoubleClick(event, node);
    }

    @Override
    public void onRefresh(@NotNull AbstractTree tree) {
        this.tree.dragController.refresh();
    }
}
