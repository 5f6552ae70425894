/*
 * Rebuilds, on refresh, the ordered list of display nodes and the line span of each from the first
 * view's items. Callers fill the per-line change blocks and per-change offsets separately. The
 * tree-model overrides answer from these maps. Until refresh runs, or when no view exists, the
 * model has no nodes.
 */
package nortania;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Line model of compare views: the nodes shown on the lines of the first view, their line ranges, the inline
 * change blocks per line, and the inserted/removed drawing offsets per change.
 */
public abstract class ChangeOffsets extends LineTreeModel {
  private final List<DisplayNode> nodes = new ArrayList<>();
  /**
   * Keyed by node identity; each value holds the first line and the line after the last one, so
   * the end is exclusive.
   */
  private final Map<DisplayNode, int[]> ranges = new IdentityHashMap<>();
  private final Map<Integer, List<ChangeBlock>> changeBlocks = new HashMap<>();
  private final Map<Object, Integer> insertedOffsets = new IdentityHashMap<>();
  private final Map<Object, Integer> removedOffsets = new IdentityHashMap<>();

  /** Re-reads the nodes and their line ranges from the first view showing this model. */
  public void refresh() {
    nodes.clear();
    ranges.clear();
    if (getViews().isEmpty()) {
      return;
    }
    PropertyTree2 view = getViews().get(0);
    // Nodes are listed in order of first appearance. A node seen again only moves its end, so its
    // span also covers any lines between its occurrences.
    for (int line = 0; line < view.getSize(); line++) {
      DiffNode item = (DiffNode) view.getItem(line);
      if (item == null || !(item.getValue() instanceof DisplayNode)) {
        continue;
      }
      DisplayNode node = (DisplayNode) item.getValue();
      int[] range = ranges.get(node);
      if (range == null) {
        nodes.add(node);
        ranges.put(node, new int[]{line, line + 1});
      } else {
        range[1] = line + 1;
      }
    }
  }

  /** Index of the node among the shown nodes, or -1. */
  public int indexOf(@Nullable DisplayNode node) {
    // List.indexOf is a linear search over the shown nodes.
    return node == null ? -1 : nodes.indexOf(node);
  }

  /** First line showing the node, or -1. */
  public int startLineOf(@Nullable DisplayNode node) {
    int[] range = node == null ? null : ranges.get(node);
    return range == null ? -1 : range[0];
  }

  public void setChangeBlocks(int line, @Nullable List<ChangeBlock> blocks) {
    // A null or empty list removes the entry, so getChangeBlocks returns null rather than an empty
    // list for such lines.
    if (blocks == null || blocks.isEmpty()) {
      changeBlocks.remove(line);
    } else {
      changeBlocks.put(line, blocks);
    }
  }

  public void setOffsets(@NotNull Object change, @Nullable Integer inserted, @Nullable Integer removed) {
    // Null offsets are stored as values, so a later lookup returns null both for those and for
    // changes never set.
    insertedOffsets.put(change, inserted);
    removedOffsets.put(change, removed);
  }

  @Nullable
  public Integer getInsertedOffset(@NotNull SyntaxItem item) {
    // Lookup is by identity, so the item must be the same object that was passed to setOffsets.
    return insertedOffsets.get(item);
  }

  @Nullable
  public Integer getRemovedOffset(@NotNull SyntaxItem item) {
    return removedOffsets.get(item);
  }

  @Override
  public boolean isEmpty() {
    return nodes.isEmpty();
  }

  @Override
  @Nullable
  public Integer getStartIndex(@NotNull DisplayNode node) {
    int[] range = ranges.get(node);
    return range == null ? null : range[0];
  }

  @Override
  @Nullable
  public Integer getEndIndex(@NotNull DisplayNode node) {
    int[] range = ranges.get(node);
    return range == null ? null : range[1];
  }

  @Override
  @Nullable
  public DisplayNode getPrevious(@NotNull DisplayNode node) {
    int index = nodes.indexOf(node);
    return index > 0 ? nodes.get(index - 1) : null;
  }

  @Override
  @Nullable
  public DisplayNode getNext(@NotNull DisplayNode node) {
    int index = nodes.indexOf(node);
    // Returns null for the last node and for a node that is not shown.
    return index >= 0 && index < nodes.size() - 1 ? nodes.get(index + 1) : null;
  }

  @Override
  public boolean isDifferenceMarker(@NotNull DisplayNode node) {
    return node.getKind().isMarker();
  }

  @Override
  @Nullable
  public List<ChangeBlock> getChangeBlocks(int line) {
    return changeBlocks.get(line);
  }
}
