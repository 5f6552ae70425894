/*
 * Shows each node's String.valueOf text as a row of a single-selection SWT list and hands the node
 * behind the selected row to the node listener. The nodes field mirrors the list items index for
 * index, so both are only replaced together in setNodes.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Outline listing the nodes of a text tree; selecting a node passes it to the node listener to reveal it. */
public final class OutlineView {
  private final org.eclipse.swt.widgets.List list;
  private final List<Object> nodes = new ArrayList<>();
  @Nullable private Consumer<Object> nodeListener;

  public OutlineView(@NotNull Composite parent) {
    list = new org.eclipse.swt.widgets.List(parent, SWT.SINGLE | SWT.V_SCROLL);
    // A cleared selection gives index -1, and without a listener the selection is ignored.
    list.addListener(SWT.Selection, e -> {
      int index = list.getSelectionIndex();
      if (index >= 0 && nodeListener != null) {
        nodeListener.accept(nodes.get(index));
      }
    });
  }

  public Control getControl() {
    return list;
  }

  public void setId(@NotNull String id) {
    list.setData("id", id);
  }

  public void setNodeListener(@NotNull Consumer<Object> nodeListener) {
    this.nodeListener = nodeListener;
  }

  public void setNodes(@NotNull List<?> nodes) {
    this.nodes.clear();
    this.nodes.addAll(nodes);
    String[] items = new String[nodes.size()];
    for (int i = 0; i < items.length; i++) {
      // A null node is shown as "null" instead of failing.
      items[i] = String.valueOf(nodes.get(i));
    }
    list.setItems(items);
  }
}
