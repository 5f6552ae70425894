/*
 * Arranges a split pane's visible, undisposed controls in a row or column, with a sash between
 * each pair. The extent along the line is shared in proportion to integer weights stored as layout
 * data, and a maximized control takes the whole area. Dragging a sash rewrites every laid-out
 * control's weight as its current size in pixels, then gives the two neighbours their new sizes
 * and lays out again. From then on the weights act as pixel sizes.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Sash;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out the controls of a {@link DockSplitPane} in a line, separated by its sashes.
 * Each control's layout data holds its weight (an Integer); the space is shared in proportion to the weights.
 */
final class SashLayout extends Layout {
  private static final int MIN_EXTENT = 20;

  /**
   * @return the weight stored for the control, or 0 if none was stored
   */
  static int getWeight(@NotNull Control ctrl) {
    // Layout data that is missing or not an Integer counts as no weight. getEffectiveWeights later
    // replaces it with the average of the others.
    return ctrl.getLayoutData() instanceof Integer weight ? weight : 0;
  }

  @Override
  protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
    final DockSplitPane pane = (DockSplitPane)composite;
    final boolean horizontal = pane.getOrientation() == SWT.HORIZONTAL;
    final List<Control> controls = getLaidOutControls(pane);
    // Sash gaps are one fewer than the visible controls, and max guards the empty case. For three
    // controls 100, 200 and 50 wide with 4-pixel sashes, along ends at 8 + 350 = 358.
    int along = Math.max(0, controls.size() - 1) * DockSplitPane.getSashSize(pane);
    int across = 0;
    for (Control control : controls) {
      // Each control is constrained only across the line; along the line it reports its preferred
      // size.
      final Point size = control.computeSize(horizontal ? SWT.DEFAULT : wHint, horizontal ? hHint : SWT.DEFAULT, flushCache);
      along += horizontal ? size.x : size.y;
      across = Math.max(across, horizontal ? size.y : size.x);
    }
    final int width = horizontal ? along : across;
    final int height = horizontal ? across : along;
    // A given hint always wins over the computed size.
    return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : height);
  }

  @Override
  protected void layout(Composite composite, boolean flushCache) {
    final DockSplitPane pane = (DockSplitPane)composite;
    final Rectangle area = pane.getClientArea();
    final List sashes = pane.getSashes();
    final Control maximized = pane.getMaximizedControl();
    // When one control is maximized, it gets the whole client area, every other control (visible
    // or not) gets empty bounds, and all sashes are hidden.
    if (maximized != null) {
      for (Control control : (List<Control>)pane.getControls()) {
        control.setBounds(control == maximized ? area : new Rectangle(0, 0, 0, 0));
      }
      for (Sash sash : (List<Sash>)sashes) {
        sash.setVisible(false);
      }
      return;
    }

    final boolean horizontal = pane.getOrientation() == SWT.HORIZONTAL;
    final List<Control> controls = getLaidOutControls(pane);
    final int sashSize = DockSplitPane.getSashSize(pane);
    final int count = controls.size();
    final int length = horizontal ? area.width : area.height;
    // This is the space left for controls after the sash gaps; it is never below 0.
    final int available = Math.max(0, length - Math.max(0, count - 1) * sashSize);
    final int[] weights = getEffectiveWeights(controls);
    // The total is a long because stored weights can be pixel sizes, and available * weightSoFar
    // could overflow an int.
    long totalWeight = 0;
    for (int weight : weights) {
      totalWeight += weight;
    }

    int pos = horizontal ? area.x : area.y;
    int used = 0;
    long weightSoFar = 0;
    for (int i = 0; i < count; i++) {
      weightSoFar += weights[i];
      // Each end is computed from the running weight sum, so rounding does not add up, and the
      // last control takes whatever is left. For 100 pixels and weights 1, 1, 1 the ends are 33,
      // 66 and 100, giving extents 33, 33 and 34.
      final int end = i == count - 1 ? available : (int)(available * weightSoFar / totalWeight);
      final int extent = end - used;
      used = end;
      setBounds(controls.get(i), horizontal, pos, extent, area);
      pos += extent;
      // If the pane has fewer sashes than gaps, the next control follows directly with no gap.
      if (i < count - 1 && i < sashes.size()) {
        final Sash sash = (Sash)sashes.get(i);
        setBounds(sash, horizontal, pos, sashSize, area);
        sash.setVisible(true);
        pos += sashSize;
      }
    }
    // Sashes beyond the gaps in use are hidden; with no visible controls, all of them are hidden.
    for (int i = Math.max(0, count - 1); i < sashes.size(); i++) {
      ((Sash)sashes.get(i)).setVisible(false);
    }
  }

  /**
   * Moves the dragged sash and resizes its neighbours, storing their new sizes as weights.
   *
   * @param smooth true to resize while dragging, false to resize only when the drag ends
   */
  void handleSashSelection(@NotNull Event e, @NotNull DockSplitPane pane, boolean smooth) {
    // Does nothing if the sash has no following control among the visible ones.
    final int index = pane.getSashes().indexOf(e.widget);
    final List<Control> controls = getLaidOutControls(pane);
    if (index < 0 || index + 1 >= controls.size()) {
      return;
    }

    final boolean horizontal = pane.getOrientation() == SWT.HORIZONTAL;
    final Control before = controls.get(index);
    final Control after = controls.get(index + 1);
    final Rectangle b1 = before.getBounds();
    final Rectangle b2 = after.getBounds();
    final int start = horizontal ? b1.x : b1.y;
    final int end = horizontal ? b2.x + b2.width : b2.y + b2.height;
    final int sashSize = DockSplitPane.getSashSize(pane);
    // Each neighbour keeps at least 20 pixels, or half the shared space if that is less. For start
    // 0, end 204 and a 4-pixel sash, min is 20.
    final int min = Math.max(0, Math.min(MIN_EXTENT, (end - start - sashSize) / 2));
    // In that example the sash position is clamped to the range 20 to 180.
    final int sashPos = Math.max(start + min, Math.min(horizontal ? e.x : e.y, end - sashSize - min));
    // The clamped position is written back into the event, so the sash stays within the allowed
    // range.
    if (horizontal) {
      e.x = sashPos;
    } else {
      e.y = sashPos;
    }

    // Without smooth resizing, drag events are only clamped; sizes change when the drag ends.
    if (e.detail == SWT.DRAG && !smooth) {
      return;
    }

    // Every laid-out control's weight becomes its current size, so controls other than the two
    // neighbours keep their sizes after relayout.
    for (Control control : controls) {
      final Point size = control.getSize();
      control.setLayoutData(horizontal ? size.x : size.y);
    }
    // The two neighbours share the same space as before, just split differently. With sashPos 120
    // in the example above, they get 120 and 80.
    before.setLayoutData(sashPos - start);
    after.setLayoutData(end - sashPos - sashSize);
    // Because the weights now match pixel sizes and add up to the available space, this layout
    // reproduces them exactly.
    pane.layout(false);
  }

  /**
   * Stores the current sizes of the pane's controls as their weights.
   */
  void update(@NotNull DockSplitPane pane) {
    final boolean horizontal = pane.getOrientation() == SWT.HORIZONTAL;
    // This covers all of the pane's controls, hidden ones included. A size of 0 gives weight 0,
    // which is later replaced by the average.
    for (Control control : (List<Control>)pane.getControls()) {
      final Point size = control.getSize();
      control.setLayoutData(horizontal ? size.x : size.y);
    }
  }

  @NotNull
  private static List<Control> getLaidOutControls(@NotNull DockSplitPane pane) {
    final List<Control> result = new ArrayList<>();
    for (Control control : (List<Control>)pane.getControls()) {
      if (!control.isDisposed() && control.getVisible()) {
        result.add(control);
      }
    }
    return result;
  }

  /** Weights &gt; 0; controls without a stored weight get the average of the others. */
  @NotNull
  private static int[] getEffectiveWeights(@NotNull List<Control> controls) {
    final int[] weights = new int[controls.size()];
    long sum = 0;
    int known = 0;
    for (int i = 0; i < weights.length; i++) {
      weights[i] = getWeight(controls.get(i));
      if (weights[i] > 0) {
        sum += weights[i];
        known++;
      }
    }
    // For weights 300, 100 and none, the fallback is 400 / 2 = 200. If no weight is known, every
    // control gets 1, which means equal shares.
    final int fallback = known > 0 ? (int)Math.max(1, sum / known) : 1;
    for (int i = 0; i < weights.length; i++) {
      if (weights[i] <= 0) {
        weights[i] = fallback;
      }
    }
    return weights;
  }

  /**
   * The control fills the whole area across the line and occupies only the given extent along it.
   */
  private static void setBounds(@NotNull Control control, boolean horizontal, int pos, int extent, @NotNull Rectangle area) {
    if (horizontal) {
      control.setBounds(pos, area.y, extent, area.height);
    } else {
      control.setBounds(area.x, pos, area.width, extent);
    }
  }
}
