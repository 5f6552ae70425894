/*
 * Mirrors the TreeControl's selected paths as a list of tree nodes and fires change notifications.
 * The constructor registers refreshSelection as a selection listener. Each refresh compares the
 * new paths with a cached copy and, only if they differ, rebuilds the node list and calls
 * notifyChanged.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectionModel extends ChangeSource {

    private final List cachedItems = new ArrayList();
    private final List selectedNodes = new ArrayList();
    private final TreeControl tree;

    public SelectionModel(@NotNull TreeControl tree) {
        this.tree = tree;
        tree.addSelectionListener(this::refreshSelection);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public TreeNode getSingleSelected() {
        // Null when nothing is selected or when more than one node is selected.
        return selectedNodes.size() == 1 ? (TreeNode)selectedNodes.get(0) : null;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    public List getSelected() {
        // Read-only view of the live list, so it reflects later refreshes.
        return Collections.unmodifiableList(selectedNodes);
    }

    @SuppressWarnings("unchecked")
    public int getSelectedCount() {
        return selectedNodes.size();
    }

    @SuppressWarnings("unchecked")
    private void refreshSelection() {
        final var list = this.tree.getSelectedPaths();
        // Skipping equal path lists avoids redundant change notifications.
        if (Objects.equals(this.cachedItems, list)) {
            return;
        }
        this.cachedItems.clear();
        this.cachedItems.addAll(list);
        this.selectedNodes.clear();
        for (TreePath path : (List<TreePath>) list) {
            selectedNodes.add(path.getNode());
        }
        notifyChanged();
    }

}
