/*
 * Relays each model event to the matching handler on the tree and then calls updateSelection, so
 * the selection is recomputed only after the tree has applied the insert, move or change.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ModelChangeListener implements TreeListener2 {

    final AbstractTree tree;

    ModelChangeListener(AbstractTree tree) {
        this.tree = tree;
    }

    @Override
    public void onInserted(@NotNull TreeNode node, int index) {
        tree.handleInserted(node, index);
        tree.updateSelection();
    }

    @Override
    public void onMoved(@NotNull TreeNode nodeMoved, @NotNull TreeNode newParent) {
        tree.handleMoved(nodeMoved, newParent);
        tree.updateSelection();
    }

    @Override
    public void onChanged(@NotNull TreeNode nodeChanged) {
        tree.handleChanged(nodeChanged);
        tree.updateSelection();
    }
}
