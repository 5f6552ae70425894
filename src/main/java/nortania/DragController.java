/*
 * Draws each tree item whose data is a TreeNode itself: a check box first when the attached
 * evaluator matches the node, then the node's painter from the handler. The constructor hooks the
 * sizing, erasing and painting events of the underlying tree. The evaluator stays null until
 * attach, and until then no node gets a box. Callers pass click and double-click events with the
 * node already resolved; these toggle the box through the evaluator and redraw. Sizing and
 * painting share measure, so both agree on the layout.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Owner-draws the nodes of a {@link TreeControl} with the painters of its {@link DragHandler}, preceded by a
 * check box when a {@link TriStateEvaluator} is attached, and toggles that check box on clicks.
 */
final class DragController {
  /**
   * Pixels between the box and the painter; the gap also counts as part of the clickable box area.
   */
  private static final int GAP = 4;

  private final DragHandler handler;
  @Nullable
  private TriStateEvaluator evaluator;

  DragController(@NotNull DragHandler handler) {
    this.handler = handler;
    final Tree tree = handler.getTree().getTree();
    // The width is replaced by the measured content, but the height only grows, so a row never
    // gets smaller than the tree's default row height.
    tree.addListener(SWT.MeasureItem, event -> {
      final TreeNode node = nodeOf(event);
      if (node != null) {
        final Point size = measure(event.gc, node, tree);
        event.width = size.x;
        event.height = Math.max(event.height, size.y);
      }
    });
    // Clearing FOREGROUND stops the native item text from being drawn, so only the PaintItem
    // output is visible while the background and selection are still drawn.
    tree.addListener(SWT.EraseItem, event -> event.detail &= ~SWT.FOREGROUND);
    tree.addListener(SWT.PaintItem, event -> {
      final TreeNode node = nodeOf(event);
      if (node != null) {
        paint(event, node, tree);
      }
    });
  }

  void attach(@NotNull TreeControl tree, @NotNull TriStateEvaluator evaluator) {
    this.evaluator = evaluator;
    tree.getTree().redraw();
  }

  /**
   * Lays the box and the painter side by side: for example, a 13 pixel box and a 100x16 painter
   * give 13 + 4 + 100 = 117 by max(13, 16) = 16; with neither present the result is 0x0.
   */
  @NotNull
  Point measure(@NotNull GC gc, @NotNull TreeNode node, @NotNull Tree tree) {
    int width = 0;
    int height = 0;
    if (hasCheckBox(node)) {
      final int box = CheckBoxRenderer.getBoxSize(gc);
      width = box + GAP;
      height = box;
    }
    final Painter painter = handler.getPainter(node);
    if (painter != null) {
      width += painter.getWidth();
      height = Math.max(height, painter.getHeight());
    }
    return new Point(width, height);
  }

  void handleClick(@NotNull Event event, @NotNull TreeNode node) {
    if (!hasCheckBox(node)) {
      return;
    }
    final Tree tree = handler.getTree().getTree();
    // A click below the last row hits no item and is ignored.
    final TreeItem item = tree.getItem(new Point(event.x, event.y));
    if (item == null) {
      return;
    }
    final Rectangle bounds = item.getBounds();
    // Outside a paint event there is no GC, so a temporary one is created only to ask for the box
    // size, and it is disposed in finally even when that call throws.
    final GC gc = new GC(tree);
    final int box;
    try {
      box = CheckBoxRenderer.getBoxSize(gc);
    } finally {
      gc.dispose();
    }
    // The hit area runs from the item's left edge across the box and the gap: with bounds.x 40 and
    // a 13 pixel box, x from 40 to 56 toggles.
    if (event.x >= bounds.x && event.x < bounds.x + box + GAP) {
      toggle(node, tree);
    }
  }

  void handleDoubleClick(@NotNull Event event, @NotNull TreeNode node) {
    if (hasCheckBox(node)) {
      toggle(node, handler.getTree().getTree());
    }
  }

  void refresh() {
    final Tree tree = handler.getTree().getTree();
    if (!tree.isDisposed()) {
      tree.redraw();
    }
  }

  private void paint(@NotNull Event event, @NotNull TreeNode node, @NotNull Tree tree) {
    int x = event.x;
    final Point size = measure(event.gc, node, tree);
    if (hasCheckBox(node)) {
      final int box = CheckBoxRenderer.getBoxSize(event.gc);
      // The box is centred vertically: in a 20 pixel row, a 13 pixel box starts (20 - 13) / 2 = 3
      // pixels down.
      CheckBoxRenderer.paint(event.gc, x, event.y + (event.height - box) / 2, box,
          evaluator.evaluate(node), tree.isEnabled(), tree, null);
      x += box + GAP;
    }
    final Painter painter = handler.getPainter(node);
    if (painter != null) {
      painter.paint(x, event.y + (event.height - painter.getHeight()) / 2, Math.max(size.y, event.height), event.gc);
    }
  }

  private void toggle(@NotNull TreeNode node, @NotNull Tree tree) {
    evaluator.apply(node);
    tree.redraw();
  }

  private boolean hasCheckBox(@NotNull TreeNode node) {
    return evaluator != null && evaluator.matches(node);
  }

  @Nullable
  private static TreeNode nodeOf(@NotNull Event event) {
    // Items without data, or with data of another type, give null, and the listeners then skip
    // them.
    return event.item != null && event.item.getData() instanceof TreeNode node ? node : null;
  }
}
