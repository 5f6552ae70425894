package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Preferred sizes of controls: an explicit size stored with the control (also applied as {@link GridData} hints)
 * and margins ({@link Spacing}) by which a control's bounds exceed its visible area (e.g. on macOS).
 */
public final class SizeUtils {
  private static final String EXPLICIT_SIZE = "nortania.explicitSize";
  private static final String SPACING = "nortania.spacing";

  private SizeUtils() {
  }

  // ---- margins ----

  public static void applyMargins(@NotNull Control control, @NotNull Spacing spacing) {
    control.setData(SPACING, spacing);
  }

  public static void setSpacing(@NotNull Control control, @NotNull Spacing spacing) {
    applyMargins(control, spacing);
  }

  @NotNull
  public static Spacing spacingOf(@NotNull Control control) {
    final Object spacing = control.getData(SPACING);
    return spacing instanceof Spacing ? (Spacing) spacing : Spacing.ZERO;
  }

  // ---- bounds ----

  public static void setBounds(int x, int y, int width, int height, @NotNull Control control) {
    final Spacing s = spacingOf(control);
    control.setBounds(x - s.left, y - s.top, width + s.left + s.right, height + s.top + s.bottom);
  }

  public static void setControlBounds(int x, int y, int width, int height, @NotNull Control control) {
    setBounds(x, y, width, height, control);
  }

  // ---- explicit size ----

  @Nullable
  public static Point getExplicitSize(@NotNull Control control) {
    final Object size = control.getData(EXPLICIT_SIZE);
    return size instanceof Point p ? new Point(p.x, p.y) : null;
  }

  @Nullable
  public static Point getVisibleSize(@NotNull Control control) {
    return getExplicitSize(control);
  }

  /**
   * Sets the size the control reports as preferred size; {@code null} returns to the computed size.
   * A coordinate of {@link SWT#DEFAULT} is computed.
   */
  public static void setExplicitSize(@NotNull Control control, @Nullable Point size) {
    control.setData(EXPLICIT_SIZE, size != null ? new Point(size.x, size.y) : null);
    if (control.getLayoutData() instanceof GridData data) {
      data.widthHint = size != null ? size.x : SWT.DEFAULT;
      data.heightHint = size != null ? size.y : SWT.DEFAULT;
    }
  }

  public static void setPreferredSize(@NotNull Control control, @Nullable Point size) {
    setExplicitSize(control, size);
  }

  public static void setFixedSize(@NotNull Control control, @Nullable Point size) {
    setExplicitSize(control, size);
  }

  public static void setSizeHint(@NotNull Control control, @Nullable Point size) {
    setExplicitSize(control, size);
  }

  public static void setControlSize(@NotNull Control control, @Nullable Point size) {
    setExplicitSize(control, size);
  }

  public static void applySize(@NotNull Control control, @Nullable Point size) {
    setExplicitSize(control, size);
  }

  public static void setSize(@NotNull Control control, @Nullable Point size) {
    setExplicitSize(control, size);
  }

  public static boolean isCollapsed(@NotNull Control control) {
    final Point size = getExplicitSize(control);
    return size != null && (size.x == 0 || size.y == 0);
  }

  // ---- preferred size ----

  /**
   * Returns the explicit size if set, otherwise the computed size without the control's margins.
   */
  @NotNull
  public static Point getPreferredSize(@NotNull Control control, boolean flushCache) {
    final Point explicit = getExplicitSize(control);
    if (explicit != null && explicit.x != SWT.DEFAULT && explicit.y != SWT.DEFAULT) {
      return explicit;
    }
    final Spacing s = spacingOf(control);
    if (explicit != null) {
      final Point size = control.computeSize(explicit.x == SWT.DEFAULT ? SWT.DEFAULT : explicit.x + s.left + s.right,
                                             explicit.y == SWT.DEFAULT ? SWT.DEFAULT : explicit.y + s.top + s.bottom,
                                             flushCache);
      return new Point(explicit.x == SWT.DEFAULT ? size.x - s.left - s.right : explicit.x,
                       explicit.y == SWT.DEFAULT ? size.y - s.top - s.bottom : explicit.y);
    }
    return computeAutoSize(control, flushCache);
  }

  @NotNull
  public static Point getPreferredSize(@NotNull Control control) {
    return getPreferredSize(control, true);
  }

  @NotNull
  public static Point preferredSize(@NotNull Control control, boolean flushCache) {
    return getPreferredSize(control, flushCache);
  }

  @NotNull
  public static Point preferredSize(@NotNull Control control) {
    return getPreferredSize(control, true);
  }

  @NotNull
  public static Point computePreferredSize(@NotNull Control control, boolean flushCache) {
    return getPreferredSize(control, flushCache);
  }

  @NotNull
  public static Point computePreferredSize(@NotNull Control control) {
    return getPreferredSize(control, true);
  }

  @NotNull
  public static Point computeSize(@NotNull Control control, boolean flushCache) {
    return getPreferredSize(control, flushCache);
  }

  @NotNull
  public static Point computeSize(@NotNull Control control) {
    return getPreferredSize(control, true);
  }

  @NotNull
  public static Point getSize(@NotNull Control control) {
    return getPreferredSize(control, true);
  }

  @NotNull
  public static Point computeFullSize(@NotNull Control control) {
    return getPreferredSize(control, true);
  }

  @NotNull
  public static Point minimumSize(@NotNull Control control) {
    return getPreferredSize(control, true);
  }

  @NotNull
  public static Point computeOuterSize(@NotNull Control control) {
    return getPreferredSize(control, true);
  }

  @NotNull
  public static Point getPackedSize(@NotNull Control control) {
    return getPreferredSize(control, true);
  }

  // ---- fixing the current size ----

  /** Stores the currently computed size as the control's explicit size. */
  public static void fitToContent(@NotNull Control control) {
    setExplicitSize(control, computeAutoSize(control, true));
  }

  public static void applyInitialSize(@NotNull Control control) {
    fitToContent(control);
  }

  public static void updateSize(@NotNull Control control) {
    fitToContent(control);
  }

  /** Leaves the size to the content (a panel showing and hiding its content). */
  public static void configure(@NotNull Control control) {
    setExplicitSize(control, null);
  }

  public static void refreshSize(@NotNull Control control) {
    fitToContent(control);
  }

  /** Fixes the size the composite computes with its children's current hints and lays it out. */
  public static void relayout(@NotNull Composite composite) {
    fitToContent(composite);
    composite.layout(true, true);
  }

  /** Fixes the currently computed width, the height remains computed. */
  public static void fixWidthHint(@NotNull Control control) {
    setExplicitSize(control, new Point(computeAutoSize(control, true).x, SWT.DEFAULT));
  }

  /** Makes the width at least the default button width. */
  public static void applyDefaultWidth(@NotNull Control control) {
    final int minWidth = DialogMetrics.getInstance().getMinButtonWidth() * Metrics.getDpiFactorOf(control);
    setExplicitSize(control, new Point(Math.max(minWidth, computeAutoSize(control, true).x), SWT.DEFAULT));
  }

  /** A single-line text widget does not request the width of its content. */
  public static void configureTextWidget(@NotNull Control control) {
    setExplicitSize(control, new Point(0, SWT.DEFAULT));
  }

  /** A scrolling text widget does not request the size of its content. */
  public static void setupLayout(@NotNull Control control) {
    setExplicitSize(control, new Point(0, 0));
  }

  @NotNull
  private static Point computeAutoSize(@NotNull Control control, boolean flushCache) {
    final Spacing s = spacingOf(control);
    final Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
    return new Point(Math.max(0, size.x - s.left - s.right), Math.max(0, size.y - s.top - s.bottom));
  }
}
