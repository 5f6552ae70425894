/*
 * Static SWT helpers for placing shells on monitors, moving keyboard focus, working out a DPI
 * factor, choosing selection and link colors, painting items, and dumping control trees for
 * debugging. Shell placement runs centerShell, then centerShellIn, centeredRectangle and
 * positionShell, and ends in fitBoundsToDisplay, which picks the monitor nearest the rectangle's
 * center and clamps into its work area unless the rectangle is already within an outset tolerance.
 * The focus helpers share one pre-order search (collectFocusableControl, collectFocusable,
 * isFocusableKind) that prunes disabled or hidden subtrees. The ratios and flags below are fixed
 * at class load; cachedDpiFactor is the only field written later, on the first getDpiFactor call.
 */
package nortania;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Drawable;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Metrics {

  private static final Logger LOG = Log2.getLogger("q.ui.utils");

  /**
   * Blend ratio for focused selection colors. The option is queried with 25 on Windows, 33 on
   * Linux and 100 elsewhere, and the result is read as a percent: divided by 100 and clamped to
   * 0..1, so 25 gives 0.25.
   */
  @SuppressWarnings("MagicNumber")
  private static final double dimRatio = MathUtils.clampDouble(0, new FocusedSelectionOption().getValue(Platform2.isWindows() ? 25 : (Platform2.isLinux() ? 33 : 100)) / 100., 1);
  /**
   * Same percent-to-fraction conversion for the unfocused selection tint used by
   * computeSelectionColor.
   */
  @SuppressWarnings("MagicNumber")
  private static final double tintRatio = MathUtils.clampDouble(0, new UnfocusedSelectionOption().getValue() / 100., 1);

  public static final boolean useScaledMetrics = Platform2.isMac() || Platform2.isLinux();
  /**
   * Decided once from the option, which is queried with useScaledMetrics (true on macOS and
   * Linux). When true, getDpiFactor always returns 1.
   */
  public static final boolean dpiScaleEnabled = new DpiAutoScalingOption().getValue(useScaledMetrics);

  /**
   * Consulted at the end of computeDpiFactor to map the clamped factor of 1 or 2 to the value
   * actually used.
   */
  private static final RangedIntSetting colorMapper = new DpiFactorOption();
  /**
   * Read on each fitBoundsToDisplay call as the number of pixels a rectangle may stick out past a
   * monitor's work area on each side before it is clamped.
   */
  private static final RangedIntSetting screenMarginProvider = new MonitorOutsetOption();

  /**
   * Gates the focusPreservingControl lookup in shouldPreserveFocus. It is off unless the system
   * property is set.
   */
  private static final boolean focusPreservingSupported = SystemProperties.getBoolean("gui.supportFocusPreservingControl", false);

  /**
   * Zero means the factor has not been computed yet. It is filled from whichever display first
   * reaches getDpiFactor and reused for all displays after that.
   */
  private static int cachedDpiFactor;

  public static void centerShell(@NotNull final Shell shell) {
    final Composite parent = shell.getParent();
    // A shell with a parent is centered over the parent's bounds. A top-level shell is centered in
    // the work area of the monitor that all visible shells share, or else the primary monitor.
    final Rectangle parentBounds = parent != null ? parent.getBounds() : getMonitorWorkArea(findActiveMonitor(shell.getDisplay()));
    centerShellIn(shell, parentBounds);
  }

  public static Rectangle getMonitorWorkArea(final Monitor monitor) {
    Rectangle bounds = monitor.getBounds();
    final Rectangle clientArea = monitor.getClientArea();
    // The work area is the client area limited to the monitor bounds. If the two do not overlap,
    // the intersection is 0x0 and the full bounds are used instead.
    final Rectangle overlap = clientArea.intersection(bounds);
    bounds = overlap.width == 0 && overlap.height == 0 ? bounds : overlap;
    return bounds;
  }

  public static void centerShellIn(@NotNull final Shell shell, @NotNull final Rectangle bounds) {
    // The shell keeps its current size and only its origin changes; positionShell may still shift
    // it to keep it on screen.
    final Rectangle shellBounds = centeredRectangle(bounds, shell.getSize());
    positionShell(shell, shellBounds);
  }

  @NotNull
  public static Rectangle centeredRectangle(@NotNull final Rectangle bounds, @NotNull final Point size) {
    // Integer division rounds the offset toward zero. A size larger than the bounds gives a
    // negative offset, so the result sticks out equally on both sides.
    return new Rectangle(bounds.x + (bounds.width - size.x) / 2, bounds.y + (bounds.height - size.y) / 2, size.x, size.y);
  }

  public static Point centeredPoint(@NotNull final Point size, @NotNull final Rectangle bounds) {
    // Horizontal centering uses half of the free space, but vertical placement uses a third. For
    // example, bounds 0,0 900x600 and size 300x300 give the point (300, 100).
    final int x = (bounds.width - size.x) / 2 + bounds.x;
    final int y = (bounds.height - size.y) / 3 + bounds.y;
    return new Point(x, y);
  }

  public static void positionShell(@NotNull final Shell shell, @NotNull final Rectangle bounds) {
    // The monitor is chosen by the center of the requested bounds, so a rectangle mostly on one
    // screen stays on that screen.
    final Rectangle screenBounds = fitBoundsToDisplay(bounds, new Point(bounds.x + bounds.width/2, bounds.y + bounds.height/2), shell.getDisplay());
    shell.setBounds(screenBounds);
  }

  public static Rectangle clampToDisplay(final Rectangle bounds, final Display display) {
    return fitBoundsToDisplay(bounds, getCenter(bounds), display);
  }

  /**
   * Moves the rectangle without resizing it so that it lies inside the container. If it cannot
   * fit, its left and top edges win.
   */
  public static Rectangle clampRectangle(@NotNull final Rectangle boundsToClamp, @NotNull final Rectangle containerBounds) {
    final int x1 = boundsToClamp.x;
    final int y1 = boundsToClamp.y;

    final int rx1 = containerBounds.x;
    final int ry1 = containerBounds.y;
    final int rx2 = containerBounds.x + containerBounds.width;
    final int ry2 = containerBounds.y + containerBounds.height;

    final int dx1 = x1;
    final int dy1 = y1;
    final int dx2 = x1 + boundsToClamp.width;
    final int dy2 = y1 + boundsToClamp.height;

    // First pull the origin back so the far edge does not pass the container's far edge. With
    // container x 0..100 and a rectangle at x 80, width 40, this gives min(80, 60) = 60.
    int dx = Math.min(dx1, rx2 - (dx2 - dx1));
    int dy = Math.min(dy1, ry2 - (dy2 - dy1));

    // Then push the origin forward to the container's near edge. A rectangle 150 wide gives
    // min(80, -50) = -50, which becomes 0, so it overflows on the right only.
    dx = Math.max(dx, rx1);
    dy = Math.max(dy, ry1);

    // The same instance is returned when nothing moved, so callers may get back their own object.
    if (dx != boundsToClamp.x || dy != boundsToClamp.y) {
      return new Rectangle(dx, dy, boundsToClamp.width, boundsToClamp.height);
    }
    return boundsToClamp;
  }

  /** Notify ancestors of this control that they should show this control. */
  public static void notifyAncestors(@NotNull Control control) {
    SwtThreads.checkSwtThread();
    // Walks up one level at a time. Each CardComposite ancestor is asked to show its child on the
    // path to the control, not the original control, so nested cards are all switched.
    for (Control parent = control.getParent(); parent != null; parent = control.getParent()) {
      if (parent instanceof CardComposite) {
        ((CardComposite)parent).showControl(control);
      }
      control = parent;
    }
  }

  @Nullable
  public static Control findFocusTarget(final Control control) {
    // Searches the control itself first and then its descendants, and excludes read-only text
    // fields.
    return findFirstFocusable(control, false);
  }

  @Nullable
  public static Control findFirstFocusableIn(final Composite composite) {
    // Searches only the composite's descendants, never the composite itself, again excluding
    // read-only text.
    return findFirstFocusableChild(composite, false);
  }

  public static void setFocusIfNeeded(final Control control) {
    Control focusControl = null;
    // Read-only text counts both for the check that focus is already inside and for choosing a new
    // target.
    if (hasFocusWithin(control, true)) {
      // When focus is already inside, nothing happens except on macOS, where the current focus
      // control is focused again.
      if (!Platform2.isMac()) return;
      focusControl = control.getDisplay().getFocusControl();
    }
    else {
      focusControl = findFirstFocusable(control, true);
    }

    if (focusControl != null) {
      focusControl.setFocus();
    }
  }

  public static void focusLater(final Control control) {
    final Control focusControl = findFirstFocusable(control, true);
    // Nothing is queued when there is no target or focus is already in place. The check is
    // repeated inside the async task because focus may change before it runs.
    if (focusControl == null || focusControl.isFocusControl() || hasFocusWithin(control, true)) return;

    SwtThreads.asyncExec(() -> {
      if (!hasFocusWithin(control, true)) {
        focusControl.setFocus();
      }
    });
  }

  public static void focusIfVisible(final Control control) {
    final Shell shell = control.getShell();
    // isSameShellFocused returns null when nothing has focus, and null != FALSE, so focus moves
    // unless the focused control is in a different shell. A hidden shell always takes the focus.
    if (!shell.isVisible() || isSameShellFocused(control) != Boolean.FALSE) {
      setFocusIfNeeded(control);
    }
  }

  public static void setTextWidthChars(final int chars, @NotNull final Text text) {
    Check.assertTrue(chars >= 0);
    // A width of zero removes the explicit size, so the field goes back to its computed size.
    if (chars == 0) {
      SizeUtils.setExplicitSize(text, (Point)null);
      return;
    }

    int textWidth;
    final org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(text);
    //noinspection Duplicates
    try {
      // The width is measured on the field's own font using the 'm' string that TextUtil.padRight
      // builds for chars. The GC is disposed in finally even if measuring throws.
      textWidth = gc.stringExtent(TextUtil.padRight("", chars, 'm')).x;
    }
    finally {
      gc.dispose();
    }
    final Point oldSize = SizeUtils.computeSize(text);
    final int textMargin = 10;
    // Adds a fixed 10 pixel margin to the measured width and keeps the field's computed height.
    SizeUtils.setFixedSize(text, new Point(textWidth + textMargin, oldSize.y));
  }

  /**
   * Same measurement as setTextWidthChars, applied to a Combo.
   */
  public static void setComboWidthChars(final int chars, @NotNull final Combo combo) {
    Check.assertTrue(chars >= 0);
    if (chars == 0) {
      SizeUtils.setExplicitSize(combo, (Point)null);
      return;
    }

    int textWidth;
    final org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(combo);
    //noinspection Duplicates
    try {
      textWidth = gc.stringExtent(TextUtil.padRight("", chars, 'm')).x;
    }
    finally {
      gc.dispose();
    }
    final Point oldSize = SizeUtils.computeSize(combo);
    final int textMargin = 10;
    SizeUtils.setFixedSize(combo, new Point(textWidth + textMargin, oldSize.y));
  }

  @NotNull
  public static Rectangle getMonitorBoundsAt(@NotNull final Point point, @NotNull final Display display) {
    // Uses the monitor containing the point, or else the monitor whose work-area center is nearest
    // to it.
    final Rectangle bounds = getMonitorWorkArea(findNearestMonitor(display, point));
    return bounds;
  }

  public static Point maxPoint(@NotNull final Point point1, @NotNull final Point point2) {
    final int x = Math.max(point1.x, point2.x);
    final int y = Math.max(point1.y, point2.y);
    return new Point(x, y);
  }

  public static boolean isFullyVisible(@NotNull Control control) {
    // A control is fully visible only if it and every ancestor up to the shell report isVisible.
    for (; control != null; control = control.getParent()) {
      if (!control.isVisible()) return false;
    }
    return true;
  }

  /**
   * Coordinates are relative to the composite. The search recurses into the first visible child
   * whose bounds contain the point, converting to that child's coordinates, and returns the
   * composite child itself when no deeper control matches.
   */
  @Nullable
  public static Control findControlAt(@NotNull final Composite composite, final int x, final int y) {
    for (final Control control : composite.getChildren()) {
      if (!control.getVisible()) continue;
      final Rectangle bounds = control.getBounds();
      if (bounds.contains(x, y)) {
        if (control instanceof Composite) {
          // Child bounds are in the parent's client coordinates, so the child's origin is
          // subtracted before going down a level.
          final Control c = findControlAt(((Composite)control), x - bounds.x, y - bounds.y);
          if (c != null) return c;
        }
        return control;
      }
    }
    return null;
  }

  public static double distance(final Point firstPoint, final Point secondPoint) {
    final int dx = firstPoint.x - secondPoint.x;
    final int dy = firstPoint.y - secondPoint.y;
    // The squared sum is computed in int before the square root is taken.
    return Math.sqrt(dx * dx + dy * dy);
  }

  public static void addMouseWheelListener(@NotNull final Control control, final Listener listener) {
    control.addListener(SWT.MouseWheel, listener);
    if (Platform2.isWindows()) {
      // On Windows the listener is also stored under the "MouseWheel" data key, so other code can
      // find it from the control.
      control.setData("MouseWheel", listener);
    }
  }

  public static String describeControlTree(@NotNull final Control control, final boolean includeBounds, final boolean includeAutoSize) {
    // The builder starts with room for 8000 characters because the dump covers the whole subtree.
    final StringBuilder builder = new StringBuilder(8000);
    appendControlTree(control, builder, includeBounds, includeAutoSize, 0);
    return builder.toString();
  }

  public static int getDpiFactorOf(@NotNull Control control) {
    return getDpiFactor(control.getDisplay());
  }

  public static int getDpiFactor(@NotNull Display display) {
    // When automatic DPI scaling is enabled, code using this factor does not scale a second time.
    if (dpiScaleEnabled) return 1;

    if (cachedDpiFactor == 0) {
      cachedDpiFactor = computeDpiFactor(display);
      LOG.info("Using dpiFactor: " + cachedDpiFactor);
    }
    return cachedDpiFactor;
  }

  @SuppressWarnings("MagicNumber")
  public static int computeDpiFactor(final Display display) {
    final Point dpiPoint = display.getDPI();
    LOG.info("Display reported DPI: " + dpiPoint.x + "x" + dpiPoint.y);
    // 96 DPI is the base for factor 1. For example, 144 DPI rounds 1.5 to 2. A value above 3, such
    // as 400 DPI giving 4, is treated as an unreliable reading and reset to 1.
    int dpiFactor = (int)Math.round(dpiPoint.x / 96.0);
    LOG.info("dpiFactor from DPI: " + dpiFactor);
    if (dpiFactor > 3) dpiFactor = 1;

    // The SWT device zoom is read as a percent and rounded to a whole factor, so 150 becomes 2 and
    // 100 becomes 1.
    final int deviceZoom = SystemProperties.getRawInt("org.eclipse.swt.internal.deviceZoom", 100, 200, 100);
    final int dpiFactorFromDeviceZoom = (int)Math.round(deviceZoom / 100.0);
    LOG.info("dpiFactor from device zoom: " + dpiFactorFromDeviceZoom);

    // The larger of the two estimates is used, clamped to 1..2 before colorMapper maps it. DPI 144
    // with zoom 100 gives max(2, 1) = 2.
    return colorMapper.getValue(MathUtils.clampInt(1, Math.max(dpiFactor, dpiFactorFromDeviceZoom), 2));
  }

  public static void initLinkForeground(@NotNull final Link link) {
    final Color linkColor = getLinkColor(link.getDisplay());
    // setLinkForeground is absent from some SWT runtimes. That case is logged and the link keeps
    // its default color.
    try {
      link.setLinkForeground(linkColor);
    } catch (NoSuchMethodError e) {
      LOG.error("Failed to initialize link foreground - this only could occur for older SWT versions", e);
    }
  }

  /**
   * Only underline-link ranges with no explicit foreground get the theme's link color; a
   * foreground that is already set is left alone. A missing theme color leaves the range
   * unchanged.
   */
  public static void applyLinkStyle(@NotNull final StyleRange styleRange, @NotNull Display display) {
    //noinspection SimplifiableIfStatement
    if (!styleRange.underline || styleRange.underlineStyle != SWT.UNDERLINE_LINK || styleRange.foreground != null) return;

    final Color color = getLinkColor(display);
    if (color != null) {
      styleRange.foreground = color;
    }
  }

  @SuppressWarnings({"SimplifiableIfStatement", "MagicConstant"})
  public static boolean isPlainDoubleClick(final Event event) {
    // Plain means a left-button double click with no modifier keys held.
    return event.type == SWT.MouseDoubleClick && event.button == 1 && event.stateMask == 0;
  }

  /** Walks up the parents until the root shell is found. */
  @Nullable
  public static Shell getRootShell(@Nullable Shell shell) {
    if (shell == null || shell.isDisposed()) return null;
    // The loop has an empty body: it steps to each parent shell until the top one is reached.
    for (Shell parent; (parent = (Shell)shell.getParent()) != null; shell = parent);
    return shell;
  }

  public static void paintSelectionBackground(final Event event) {
    // Only selected items are recolored, and a missing theme color leaves the GC as it was.
    if (NumericUtils.hasFlag(event.detail, SWT.SELECTED)) {
      final Control control = (Control)event.widget;
      // shouldPreserveFocus picks between the focused and the unfocused selection keys.
      final Color color = ThemeSupport.getThemeColor(selectionBackgroundKey(shouldPreserveFocus(control)), control);
      if (color != null) {
        event.gc.setBackground(color);
      }
    }
  }

  public static void paintSelectionForeground(final Event event) {
    if (NumericUtils.hasFlag(event.detail, SWT.SELECTED)) {
      final Control control = (Control)event.widget;
      final Color color = ThemeSupport.getThemeColor(selectionForegroundKey(shouldPreserveFocus(control)), control);
      if (color != null) {
        event.gc.setForeground(color);
      }
    }
    else if (event.widget instanceof Tree) {
      final Color color = ThemeSupport.getThemeColor("tree.foreground", (Control)event.widget);
      if (color != null) {
        event.gc.setForeground(color);
      }
    }
  }

  /**
   * Whether the GC of an EraseItem or PaintItem event is unclipped; only considered on Windows and macOS.
   */
  public static boolean isUnclippedPaint(final Event event) {
    // Must only be called for EraseItem or PaintItem events. On other platforms it always returns
    // false.
    Check.assertTrue(event.type == SWT.EraseItem || event.type == SWT.PaintItem);
    return (Platform2.isWindows() || Platform2.isMac()) && !event.gc.isClipped();
  }

  @NotNull
  public static String selectionBackgroundKey(final boolean focused) {
    return focused ? "selection.background" : "selection.background.unfocused";
  }

  @NotNull
  public static String selectionForegroundKey(final boolean focused) {
    return focused ? "selection.foreground" : "selection.foreground.unfocused";
  }

  @NotNull
  public static Rectangle getScreenBounds(@NotNull final Control control) {
    // A shell's bounds are already in display coordinates; other controls are converted through
    // their parent.
    final Rectangle bounds = control.getBounds();
    if (!(control instanceof Shell)) {
      final Composite parent = control.getParent();
      if (parent != null) {
        final Point location = parent.toDisplay(bounds.x, bounds.y);
        bounds.x = location.x;
        bounds.y = location.y;
      }
    }
    return bounds;
  }

  @SuppressWarnings("StringConcatenationMissingWhitespace")
  public static void logMonitors(final Display display, final Logger logger) {
    logger.info("Monitors:");
    final Monitor primaryMonitor = display.getPrimaryMonitor();
    for (final Monitor monitor : display.getMonitors()) {
      final Rectangle workArea = monitor.getBounds();
      final char mark = monitor == primaryMonitor ? '*' : ' ';
      // Logs the full monitor bounds, not the work area. The end coordinates are inclusive, so a
      // 1920-wide monitor at 0 is logged as 0 to 1919.
      logger.info(" " + mark + workArea.width + "x" + workArea.height + "(" + workArea.x + "," + workArea.y + " - " + (workArea.x + workArea.width - 1) + "," + (workArea.y + workArea.height - 1) + ")");
    }
  }

  public static void logSystemColors(final Display display, final Logger logger) {
    // Skips building the HTML table when the logger is disabled. The table, one row per system
    // color, is logged at debug level.
    if (!logger.isEnabled()) return;
    @SuppressWarnings("MagicNumber") final StringBuilder sb = new StringBuilder(2500);
    sb.append("<html>\n<style>\ntd {\nborder: 1px solid black;\nmin-width: 2em;\n}\n</style><body>\n<table>");
    appendColorRow(SWT.COLOR_INFO_BACKGROUND, "info-background", display, sb);
    appendColorRow(SWT.COLOR_INFO_FOREGROUND, "info-foreground", display, sb);
    appendColorRow(SWT.COLOR_LINK_FOREGROUND, "link-foreground", display, sb);
    appendColorRow(SWT.COLOR_LIST_BACKGROUND, "list-background", display, sb);
    appendColorRow(SWT.COLOR_LIST_FOREGROUND, "list-foreground", display, sb);
    appendColorRow(SWT.COLOR_LIST_SELECTION, "list-selection", display, sb);
    appendColorRow(SWT.COLOR_LIST_SELECTION_TEXT, "list-selection-text", display, sb);
    appendColorRow(SWT.COLOR_TITLE_BACKGROUND, "title-background", display, sb);
    appendColorRow(SWT.COLOR_TITLE_BACKGROUND_GRADIENT, "title-background-gradient", display, sb);
    appendColorRow(SWT.COLOR_TITLE_FOREGROUND, "title-foreground", display, sb);
    appendColorRow(SWT.COLOR_TITLE_INACTIVE_BACKGROUND, "title-inactive-background", display, sb);
    appendColorRow(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT, "title-inactive-background-gradient", display, sb);
    appendColorRow(SWT.COLOR_TITLE_INACTIVE_FOREGROUND, "title-inactive-foreground", display, sb);
    appendColorRow(SWT.COLOR_WIDGET_BACKGROUND, "widget-background", display, sb);
    appendColorRow(SWT.COLOR_WIDGET_BORDER, "widget-border", display, sb);
    appendColorRow(SWT.COLOR_WIDGET_DARK_SHADOW, "widget-dark-shadow", display, sb);
    appendColorRow(SWT.COLOR_WIDGET_FOREGROUND, "widget-foreground", display, sb);
    appendColorRow(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW, "widget-highlight-shadow", display, sb);
    appendColorRow(SWT.COLOR_WIDGET_LIGHT_SHADOW, "widget-light-shadow", display, sb);
    appendColorRow(SWT.COLOR_WIDGET_NORMAL_SHADOW, "widget-normal-shadow", display, sb);
    sb.append("</table>\n</body>\n</html>");
    logger.debug(sb.toString());
  }

  public static Color computeSelectionColor(final Display display, final boolean focused) {
    final Color baseColor = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    if (focused) {
      // The luminance of the list background is kept so the result can be checked for enough
      // contrast against it.
      final double inputLuminance = ColorUtils.luminance(baseColor);

      final Color mixedSelectionColor = ColorUtils.blend(baseColor, display.getSystemColor(SWT.COLOR_LIST_SELECTION));
      // Blends the list background with a background/selection mix at dimRatio.
      Color result = ColorUtils.blendAlpha(baseColor, mixedSelectionColor, dimRatio);

      // If the luminance differs by less than 0.1, the blend is retried halfway toward 1; dimRatio
      // 0.25 gives 0.625. If that is still too close, the unblended mix is returned.
      if (Math.abs(ColorUtils.luminance(result) - inputLuminance) < 0.1) {
        result = ColorUtils.blendAlpha(baseColor, mixedSelectionColor, (1 + dimRatio)/2);
        if (Math.abs(ColorUtils.luminance(result) - inputLuminance) < 0.1) return mixedSelectionColor;
      }
      return result;
    }
    // An unfocused selection is the list background tinted toward the list foreground by
    // tintRatio.
    return ColorUtils.blendAlpha(baseColor, display.getSystemColor(SWT.COLOR_LIST_FOREGROUND), tintRatio);
  }

  /** Returns previous anti-alias setting. */
  public static int enableAntialias(@NotNull final org.eclipse.swt.graphics.GC gc) {
    // The returned value must be passed to restoreAntialias when drawing ends.
    final int oldAntiAlias = gc.getAntialias();
    gc.setAntialias(SWT.ON);
    return oldAntiAlias;
  }

  @SuppressWarnings({"MagicConstant", "UnusedDeclaration"})
  public static void restoreAntialias(@NotNull final org.eclipse.swt.graphics.GC gc, final int oldAntiAlias) {
    gc.setAntialias(oldAntiAlias);
    // On Windows, when antialiasing was off before, advanced graphics are turned off as well. The
    // clipping is read first and set again afterwards so the clip region is kept across the
    // switch.
    if (oldAntiAlias != SWT.ON && Platform2.isWindows()) {
      final Rectangle clipping = gc.getClipping();
      gc.setAdvanced(false);
      gc.setClipping(clipping);
    }
  }

  public static boolean isFixedWidthFont(@NotNull final Font font, @NotNull final Drawable drawable) {
    final org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(drawable);
    try {
      gc.setFont(font);

      // The font counts as fixed width when ten spaces and ten W characters measure the same
      // width.
      final int spaceSize = gc.textExtent("          ").x;
      final int mSize = gc.textExtent("WWWWWWWWWW").x;
      return spaceSize == mSize;
    }
    finally {
      gc.dispose();
    }
  }

  public static boolean hasFocusWithin(final Control control, final boolean countReadOnlyText) {
    final Control focusControl = control.getDisplay().getFocusControl();
    // Focus counts only if the focused control is a focusable kind for isFocusableKind. The walk
    // then includes the focus control itself, so a control that holds focus is inside itself.
    if (focusControl == null || !isFocusableKind(focusControl, countReadOnlyText)) return false;

    for (Control c = focusControl; c != null; c = c.getParent()) {
      if (c == control) return true;
    }
    return false;
  }

  public static boolean isDarkTheme(final Display display) {
    // Windows asks the platform directly. Elsewhere a widget background darker than its foreground
    // counts as dark.
    if (Platform2.isWindows()) {
      return Display.isSystemDarkTheme();
    }
    return isDarker(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND), display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
  }

  public static boolean isDarker(final Color bg, final Color fg) {
    return ColorUtils.brightness(bg) < ColorUtils.brightness(fg);
  }

  public static void focusWidgetFromEvent(final Event event) {
    final Control control = (Control)event.widget;
    if (control.isFocusControl()) return;

    control.setFocus();

    // On macOS setFocus may not take effect, so a FocusIn event is sent to the control's listeners
    // by hand.
    if (Platform2.isMac() && !control.isFocusControl()) {
      control.notifyListeners(SWT.FocusIn, new Event());
    }
  }

  @NotNull
  public static Listener chainListeners(@Nullable final Listener listener1, @NotNull final Listener listener2) {
    // With no first listener the second is returned as is; otherwise the first runs before the
    // second for each event.
    if (listener1 == null) return listener2;
    final Listener result = event -> {
      listener1.handleEvent(event);
      listener2.handleEvent(event);
    };
    return result;
  }

  public static List<TreeItem> getAllTreeItems(final Tree tree) {
    // Items are collected depth-first, each parent before its children.
    final List<TreeItem> result = new ArrayList<>(50);
    for (final TreeItem item : tree.getItems()) {
      collectTreeItems(item, result);
    }
    return result;
  }

  public static void setFocusPreservingControl(final Control control, final Control focusControl) {
    // The data is stored on control and names focusControl. While control holds focus,
    // shouldPreserveFocus lets a Table equal to focusControl paint its selection in focused
    // colors, but only when focusPreservingSupported is set.
    control.setData("focusPreservingControl", focusControl);
  }

  @SuppressWarnings("UnusedDeclaration")
  public static void drawStringRightAligned(final String text, final int rightAlignedX, final int textStartY, final org.eclipse.swt.graphics.GC gc) {
    final int textWidth = gc.stringExtent(text).x;
    // The text's right edge ends at rightAlignedX and is drawn with a transparent background.
    gc.drawString(text, rightAlignedX - textWidth, textStartY, true);
  }

  /**
   * Unlike hasFocusWithin, any focused control counts here, whatever its kind.
   */
  public static boolean hasFocusInside(final Composite container) {
    final Control focusControl = container.getDisplay().getFocusControl();
    if (focusControl == null) return false;
    if (focusControl == container) return true;
    for (Composite c = focusControl.getParent(); c != null; c = c.getParent()) {
      if (c == container) return true;
    }
    return false;
  }

  public static IntRange getVisibleLineRange(final StyledText text) {
    final int firstVisibleLine = text.getTopIndex();
    final Rectangle clientArea = text.getClientArea();
    // The line at the bottom pixel of the client area is taken as the last candidate.
    int lastVisibleLine = text.getLineIndex(clientArea.y + clientArea.height);
    // If the line after it starts below the bottom edge, the candidate is only partly shown and is
    // dropped, but never past the first visible line. Both ends of the range are inclusive.
    if (text.getLinePixel(lastVisibleLine+1) > clientArea.y + clientArea.height) {
      lastVisibleLine = Math.max(firstVisibleLine, lastVisibleLine - 1);
    }
    return new IntRange(firstVisibleLine, lastVisibleLine);
  }

  /** Get the center point of this rectangle. */
  @SuppressWarnings("MagicNumber")
  public static Point getCenter(@NotNull final Rectangle bounds) {
    return new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
  }

  @SuppressWarnings("UnusedDeclaration")
  public static Control[] getFocusableChildren(final Composite composite) {
    final Control[] children = composite.getChildren();
    final List<Control> result = new ArrayList<>(children.length);
    for (final Control control : children) {
      // A child is kept when it is a focusable widget type or contains one. A NO_FOCUS style
      // excludes its whole subtree.
      if (containsFocusableContent(control)) {
        result.add(control);
      }
    }
    return result.toArray(new Control[0]);
  }

  public static void drawCenteredText(final String text, final Rectangle absoluteColumnBounds, final org.eclipse.swt.graphics.GC gc) {
    final int flags = SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER;
    final Point textSize = gc.textExtent(text, flags);
    // Offsets are clamped at 0, so text larger than the column starts at the column's top-left
    // instead of sticking out to the left. DRAW_DELIMITER lets the text span several lines.
    final int x = absoluteColumnBounds.x + Math.max((absoluteColumnBounds.width - textSize.x) / 2, 0);
    final int y = absoluteColumnBounds.y + Math.max((absoluteColumnBounds.height - textSize.y) / 2, 0);
    gc.drawText(text, x, y, flags);
  }

  @NotNull
  public static String describeControlPath(Control control, BiConsumer appender) {
    // A disposed control cannot be queried, so only its dump is returned.
    if (control.isDisposed()) return "disposed " + Debug.dump(control);

    final StringBuilder sb = new StringBuilder();
    String ls = "";
    // Builds one line per level from the control up toward the root, each as "index of count:
    // class tag: " followed by what the appender writes. The index is -1 if the control is not
    // among its parent's children.
    for (Composite parent = control.getParent(); parent != null; parent = control.getParent()) {
      final Control[] children = parent.getChildren();
      final int controlIndex = Arrays.asList(children).indexOf(control);
      sb.append(ls);
      sb.append(controlIndex);
      sb.append(" of ");
      sb.append(children.length);
      sb.append(": ");
      sb.append(control.getClass().getName());
      sb.append(Debug.identityTag(control));
      sb.append(": ");
      appender.accept(control, sb);
      ls = "\n";

      control = parent;
    }
    // The last line dumps the top-most control, which has no parent and so gets no index line.
    sb.append(ls);
    sb.append(Debug.dump(control));

    final String result = sb.toString();
    return result;
  }

  public static void runAsyncOnDispose(@NotNull final Control control, @NotNull final Runnable runnable) {
    control.addListener(SWT.Dispose, event -> {
      // The runnable is queued on the display, so it runs after the dispose event has been
      // handled, not inside it.
      event.display.asyncExec(runnable);
    });
  }

  @Nullable
  private static Boolean isSameShellFocused(final Control control) {
    final Control focusControl = control.getDisplay().getFocusControl();
    // Returns null when nothing has focus, so callers can tell "no focus" apart from "focus in
    // another shell".
    return focusControl == null ? null : focusControl.getShell() == control.getShell();
  }

  @Nullable
  private static Control findFirstFocusable(final Control control, final boolean countReadOnlyText) {
    final List<Control> list = new ArrayList<>();
    collectFocusableControl(control, countReadOnlyText, list);
    // Returns the first match in pre-order, starting with the control itself.
    return list.size() > 0 ? list.get(0) : null;
  }

  @Nullable
  private static Control findFirstFocusableChild(final Composite composite, final boolean countReadOnlyText) {
    final List<Control> list = new ArrayList<>();
    collectFocusable(composite, countReadOnlyText, list);
    return list.size() > 0 ? list.get(0) : null;
  }

  private static void appendColorRow(final int key, final String name, final Display display, final StringBuilder sb) {
    final Color color = display.getSystemColor(key);
    sb.append("<tr><td style=\"1px solid border; background-color:rgb(");
    sb.append(color.getRed());
    sb.append(", ");
    sb.append(color.getGreen());
    sb.append(", ");
    sb.append(color.getBlue());
    sb.append(");\"/><td>");
    sb.append(name);
    sb.append("</td></tr>\n");
  }

  /**
   * A selection looks focused when the control's skin is "force-focus", when it is a Table linked
   * through setFocusPreservingControl while the linking control holds focus, or when it has focus
   * itself.
   */
  private static boolean shouldPreserveFocus(final Control control) {
    final boolean hasExplicitSkin = Objects.equals(ThemeSupport.getSkin(control), "force-focus");
    if (focusPreservingSupported && control instanceof Table) {
      final Control focusControl = control.getDisplay().getFocusControl();
      if (focusControl != null && focusControl.getData("focusPreservingControl") == control) return true;
    }
    return hasExplicitSkin || control.isFocusControl();
  }

  @Nullable
  private static Color getLinkColor(@NotNull final Display display) {
    // May return null when the theme defines no link color.
    return ThemeSupport.findThemeColor("link", display);
  }

  private static void appendControlTree(@NotNull final Control ctrl, @NotNull final StringBuilder sb, final boolean includeBounds, final boolean includeAutoSize, int indent) {
    if (sb.length() > 0) {
      sb.append("\n");
    }
    // indent is counted down here to write the leading tabs.
    while(indent-- > 0) {
      sb.append("\t");
    }
    if (!ctrl.getVisible()) {
      sb.append("hidden ");
    }
    if (includeBounds) {
      final Rectangle bounds = ctrl.getBounds();
      sb.append('(');
      sb.append(bounds.x);
      sb.append(", ");
      sb.append(bounds.y);
      sb.append(") ");
      sb.append(bounds.width);
      sb.append("x");
      sb.append(bounds.height);
    }
    if (includeBounds && includeAutoSize) {
      sb.append(" ");
    }
    if (includeAutoSize) {
      // The computed size is marked with "*" when an explicit size is set on the control.
      final Point autoSize = SizeUtils.computeSize(ctrl);
      final boolean explicit = SizeUtils.getExplicitSize(ctrl) != null;
      if (explicit) {
        sb.append("*");
      }
      sb.append(autoSize.x);
      sb.append("x");
      sb.append(autoSize.y);
    }
    sb.append(" ");
    sb.append(Debug.dump(ctrl));

    if (ctrl instanceof Composite) {
      final Composite cont = (Composite)ctrl;
      indent++;
      for (final Control child : cont.getChildren()) {
        appendControlTree(child, sb, includeBounds, includeAutoSize, indent);
      }
    }
  }

  private static Rectangle fitBoundsToDisplay(final Rectangle bounds, final Point center, final Display display) {
    final Rectangle maxBounds = getMonitorBoundsAt(center, display);
    Log2.getLogger("q.ui").debug("maxBounds " + maxBounds);
    final int monitorOutset = screenMarginProvider.getValue();
    final Rectangle allowedBounds = inflateRectangle(maxBounds, monitorOutset, monitorOutset);
    // The monitor work area is enlarged by the outset on every side. A rectangle within that
    // larger area is kept as is; otherwise it is clamped into the real work area.
    if (isRectangleInside(bounds, allowedBounds)) {
      return bounds;
    }
    return clampRectangle(bounds, maxBounds);
  }

  private static Rectangle inflateRectangle(final Rectangle rect, final int dx, final int dy) {
    return new Rectangle(rect.x - dx, rect.y - dy, rect.width + 2 * dx, rect.height + 2 * dy);
  }

  private static boolean isRectangleInside(final Rectangle bounds, final Rectangle containerBounds) {
    return bounds.x >= containerBounds.x &&
      bounds.y >= containerBounds.y &&
      bounds.x + bounds.width <= containerBounds.x + containerBounds.width &&
      bounds.y + bounds.height <= containerBounds.y + containerBounds.height;
  }

  private static Monitor findActiveMonitor(final Display display) {
    // the monitor shared by all visible, non-minimized shells, else the primary one
    Monitor result = null;
    // Minimized and hidden shells do not count toward the shared monitor.
    for (final Shell shell : display.getShells()) {
      if (shell.isVisible() && !shell.getMinimized()) {
        final Rectangle shellBounds = shell.getBounds();
        final Monitor monitor = findNearestMonitor(display, getCenter(shellBounds));
        if (result == null) {
          result = monitor;
        }
        else if (result != monitor) {
          result = null;
          break;
        }
      }
    }
    return result != null ? result : display.getPrimaryMonitor();
  }

  private static Monitor findNearestMonitor(final Display display, final Point point) {
    final Monitor[] monitors = display.getMonitors();
    int distance = Integer.MAX_VALUE;
    // Assumes the display reports at least one monitor.
    Monitor result = monitors[0];
    for (final Monitor monitor : monitors) {
      final Rectangle workArea = getMonitorWorkArea(monitor);
      // The first monitor whose work area contains the point wins outright. Otherwise the monitor
      // with the smallest squared distance to its work-area center is chosen.
      if (workArea.contains(point)) return monitor;
      final int monitorCenterX = workArea.x + workArea.width / 2;
      final int monitorCenterY = workArea.y + workArea.height / 2;
      final int monitorDistance = (monitorCenterX - point.x) * (monitorCenterX - point.x) + (monitorCenterY - point.y) * (monitorCenterY - point.y);
      if (monitorDistance < distance) {
        distance = monitorDistance;
        result = monitor;
      }
    }
    return result;
  }

  private static void collectFocusable(final Composite composite, final boolean countReadOnlyText, final Collection<Control> result) {
    // A split pane with a maximized control is searched only within that control, because its
    // other children are not shown.
    if (composite instanceof DockSplitPane) {
      final DockSplitPane splitPane = ((DockSplitPane)composite);
      final Control maximizedControl = splitPane.getMaximizedControl();
      if (maximizedControl != null) {
        collectFocusableControl(maximizedControl, countReadOnlyText, result);
        return;
      }
    }

    for (final Control child : composite.getChildren()) {
      collectFocusableControl(child, countReadOnlyText, result);
    }
  }

  private static void collectFocusableControl(final Control child, final boolean countReadOnlyText, final Collection<Control> result) {
    // A disabled or hidden control stops the search for its whole subtree.
    if (!child.getEnabled()) return;
    if (!child.getVisible()) return;

    // The control is added before its children, so results come in pre-order.
    if (isFocusableKind(child, countReadOnlyText)) {
      result.add(child);
    }
    if (child instanceof Composite) {
      collectFocusable((Composite)child, countReadOnlyText, result);
    }
  }

  @SuppressWarnings("ChainOfInstanceofChecks")
  private static boolean isFocusableKind(final Control child, final boolean countReadOnlyText) {
    // Condition is checked first, so a control that also matches a later type is decided by
    // isSatisfied alone.
    if (child instanceof Condition) return ((Condition)child).isSatisfied();
    // A radio button counts only when it is selected; other buttons always count.
    if (child instanceof Button) return (child.getStyle() & SWT.RADIO) != 0 ? ((Button)child).getSelection() : true;
    if (child instanceof Combo) return true;
    // Read-only Text and StyledText count only when countReadOnlyText is set.
    if (child instanceof Text) return countReadOnlyText || ((Text)child).getEditable();
    if (child instanceof StyledText) return countReadOnlyText || ((StyledText)child).getEditable();
    if (child instanceof Table) return true;
    if (child instanceof Tree) return true;
    return false;
  }

  private static void collectTreeItems(final TreeItem item, final List<TreeItem> out) {
    out.add(item);
    for (TreeItem subItem : item.getItems()) {
      collectTreeItems(subItem, out);
    }
  }

  private static boolean containsFocusableContent(final Control control) {
    // NO_FOCUS is checked before the type, so such a control and its children never count.
    if ((control.getStyle() & SWT.NO_FOCUS) != 0) return false;
    if (control instanceof Button ||
        control instanceof Combo ||
        control instanceof DateTime ||
        control instanceof Table ||
        control instanceof Text ||
        control instanceof Tree) return true;
    if (control instanceof Composite) {
      for (final Control child : ((Composite)control).getChildren()) {
        if (containsFocusableContent(child)) {
          return true;
        }
      }
    }

    return false;
  }
}
