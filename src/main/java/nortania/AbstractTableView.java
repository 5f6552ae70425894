/*
 * Draws a scrollable, owner-painted list of rows on SWT and keeps its selection, scroll position
 * and focus marker in step with mouse, keyboard and wheel input. A container composite holds the
 * painted table control and a Slider in a grid. Items and selection live in a ListSelection model,
 * and topIndex gives the first visible row. Selection and scroll changes made by the public
 * methods run inside runBatch, which counts nesting in suspendDepth and snapshots a CacheKey
 * before the change. When the outermost batch ends, it updates the scroll bar, notifies data,
 * range and content listeners, and repaints. paintBuffered draws nothing while a batch is open;
 * otherwise it may render through an offscreen image that is reused until the snapshot or viewport
 * size changes, and subclasses draw the visible rows in paintRows.
 */
package nortania;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Slider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractTableView implements DisposeCheck {
  private static final Logger log = Log2.getLogger("base.table");
  private static final boolean skipChecks = !Debug.isRelease();

  public static final boolean zoomScalingDisabled = !Metrics.useScaledMetrics;

  private static final BooleanOption imageBufferSetting = new ImageBufferOption();

  /**
   * Command on Mac and Control elsewhere; both the key handling and the mouse handling test
   * modifiers against it.
   */
  private static final int ctrlMask = Platform2.isMac() ? SWT.COMMAND : SWT.CONTROL;

  /**
   * Outer composite returned by getContainer; it lays out the painted table and the scroll bar
   * side by side, and isDisposed reports on it.
   */
  private final Composite container;
  final OwnerComposite table;
  /**
   * Hidden at first and shown only while there are more items than visible rows, as decided in
   * updateScrollBar.
   */
  private final Slider scrollBar;
  /**
   * Pixel height of every row, measured once from the table's font; each y-to-row conversion below
   * divides by it.
   */
  private final int rowHeight;

  /**
   * Takes the font height rounded up to an even value and adds the DPI factor as padding above and
   * below; e.g. font height 15 with factor 1 gives 16 + 2 = 18. The GC is disposed in finally even
   * if measuring throws.
   */
  public static int measureRowHeight(Control control) {
    GC gc = new GC(control);
    try {
      FontMetrics fontMetrics = gc.getFontMetrics();
      int padding = Metrics.getDpiFactorOf(control);
      int h = fontMetrics.getHeight();
      // round up to an even height
      return (h + h % 2) + 2 * padding;
    } finally {
      gc.dispose();
    }
  }

  /**
   * Slider units per row: rowHeight on Linux, so the slider moves in pixels there, and 1
   * elsewhere. topIndex is the slider selection divided by this value.
   */
  private final int scrollUnit;

  private final ListSelection model = new ListSelection();
  final ThemeColors2 palette;
  /**
   * Whether paintBuffered renders through offscreenImage; it is decided in the constructor and
   * afterwards only cleared by disableBuffering.
   */
  private boolean buffered;
  /**
   * Index of the first visible row; clampTopIndex keeps it between 0 and the item count minus the
   * visible row count.
   */
  private int topIndex;

  /**
   * Row of the insertion marker; together with focusAnchor it says whether the marker is drawn at,
   * before or after that row. -1 and null mean no marker (see setFocusAt).
   */
  private int focusIndex;
  @Nullable private Placement focusAnchor;
  boolean zebraStripes = true;
  boolean locked;
  boolean focusVisible;

  /**
   * Nesting depth of runBatch. Listeners and repaint run only when it drops back to 0, and
   * paintBuffered draws nothing while it is above 0.
   */
  private int suspendDepth;
  @Nullable private LocationListener hoverHandler;
  private final List dataListeners = new ArrayList();
  private final List contentListeners = new ArrayList();
  private final List rangeListeners = new ArrayList();

  @Nullable private Supplier emptyMessage;

  private DockMenuProvider contextMenu;

  /**
   * Set by a button-1 press on a row. A release while it is unset is not treated as a click.
   * setFocus and accepted double clicks clear it.
   */
  private boolean mouseDown;
  /**
   * Re-entry guard: setValues, setVisible and requestLayout can lead back into a batch, and the
   * nested call must not touch the slider again.
   */
  private boolean updatingScrollBar;
  /**
   * Client area size cached by updateViewport. paintBuffered sizes the offscreen image from it,
   * and ensureFocusVisible and the wheel handler use the height.
   */
  private int viewportWidth;
  private int viewportHeight;
  /**
   * Snapshot that offscreenImage was last rendered for; repaint sets it to null to force a fresh
   * render on the next buffered paint.
   */
  @Nullable private CacheKey lastState;
  Image offscreenImage;
  private boolean autoSync;
  /**
   * Set when a hover with a point is reported, so the next outermost batch notifies data listeners
   * even if the selection did not change.
   */
  private boolean needsNotify;

  /**
   * Hooks installed by addEventListener and called from the mouse and menu handlers below, rather
   * than registered on the table; mouse-down and menu-detect allow one each, mouse-up chains
   * several.
   */
  private Listener preMouseDownListener;
  private Listener mouseUpListener;
  private Listener menuDetectListener;

  /**
   * Subclass hook that draws the rows. paint passes only the visible sublist, the selection plus
   * any row focused with Placement.at, and the client-area pixel height as visibleRows.
   */
  protected abstract void paintRows(
      List rows,
      Set focus,
      int width,
      int visibleRows,
      int rowHeight,
      boolean zebra,
      ColorScheme colors,
      GC gc,
      Event event);

  /**
   * Called by the tooltip provider for the item under the pointer. It fills the tooltip content
   * and may clear needsToolTip; the flag's final value is passed to setCompact.
   */
  protected abstract void prepareDragAt(
      Object item, int x, ProcessingContext content, BooleanFlag needsToolTip);

  protected AbstractTableView(Composite container) {
    this(container, 0);
  }

  protected AbstractTableView(Composite container, int style) {
    this.container = new Composite(container, 4456448);
    this.palette = createPalette(container.getDisplay());

    // The table is created inside the new container, and the palette follows theme changes
    // delivered to the table.
    this.table = new OwnerComposite(this, this.container, style);
    ThemeSupport.setSkin("table", this.table);
    ThemeSupport.setThemeHandler(this.table, (Themeable) theme -> this.palette.applyTheme(theme));
    this.scrollBar = WidgetFactory.createSlider(this.container);
    this.scrollBar.setVisible(false);

    // Only the table takes part in tab traversal. The grid gives the table the fill column and the
    // scroll bar a preferred-width column.
    this.container.setTabList(new Control[] {this.table});
    GridBuilder gb = GridBuilder.create(this.container);
    gb.addFillRow();
    gb.add(this.table, 0, gb.addFillColumn(), GridAlign.FILL, GridAlign.FILL);
    gb.add(this.scrollBar, 0, gb.addPreferredColumn(), GridAlign.FILL, GridAlign.FILL);

    // on Linux, buffering is only the default without display scaling
    this.buffered = imageBufferSetting.getValue(Platform2.isLinux()
        ? SystemProperties.getRawInt("org.eclipse.swt.internal.deviceZoom", 100, 200, 100) == 100
        : zoomScalingDisabled);

    // Measured only after the table exists because it depends on the table's font. The scroll
    // unit, the viewport, the tooltip offset and every hit test use it.
    this.rowHeight = measureRowHeight(this.table);

    this.topIndex = 0;
    this.scrollUnit = Platform2.isLinux() ? this.rowHeight : 1;
    // Caches the initial client area before the first paint or scroll.
    this.updateViewport();

    // One listener object receives all of these table events.
    ControlEventListener listener = new ControlEventListener(this);
    this.table.addListener(SWT.Paint, listener);
    this.table.addListener(SWT.KeyDown, listener);
    this.table.addListener(SWT.Traverse, listener);
    this.table.addListener(SWT.Resize, listener);
    this.table.addListener(SWT.FocusIn, listener);
    this.table.addListener(SWT.FocusOut, listener);
    this.table.addListener(SWT.MouseDown, listener);
    this.table.addListener(SWT.MouseUp, listener);
    this.table.addListener(SWT.MenuDetect, listener);
    this.table.addListener(SWT.Dispose, listener);

    Tooltip tooltip = new Tooltip(this.table);
    tooltip.setDelay(10000);
    tooltip.setOffset(this.rowHeight);
    // Maps the pointer's y to a row through topIndex; below the last item the provider returns
    // without filling any content.
    tooltip.setProvider((pos, content) -> {
      int index = this.topIndex + pos.y / this.rowHeight;
      Object item = this.getItem(index);
      if (item == null) {
        return;
      }

      BooleanFlag needsToolTip = new BooleanFlag(true);
      this.prepareDragAt(item, pos.x, content, needsToolTip);
      tooltip.setCompact(needsToolTip.getValue());
    });

    // Slider moves become a row index inside a batch, so listeners and repaint follow; e.g. with a
    // scroll unit of 18, selection 40 gives topIndex 2.
    this.scrollBar.addListener(SWT.Selection, (event) -> {
      this.runBatch(() -> this.topIndex = this.scrollBar.getSelection() / this.scrollUnit);
    });
    this.table.addListener(SWT.MouseWheel, (event) -> {
      // Consumes the wheel event so the platform does not scroll as well; the slider is moved here
      // and topIndex is derived from it.
      event.doit = false;

      int oldSel = this.scrollBar.getSelection();
      int max = this.scrollBar.getMaximum();
      int count;
      // with pixel-based scroll units, accelerate the wheel relative to the viewport height
      if (this.scrollUnit > 1) {
        // e.g. count 3 with a 400-pixel viewport: 400^0.67 is about 55.4, and 3 times that rounds
        // to 166 pixels; a tiny viewport still moves at least 1.
        count = NumericUtils.signum(event.count) * Math.max(1, NumericUtils.roundToInt(Math.abs(event.count) * Math.pow(this.viewportHeight, 0.67D)));
      } else {
        count = event.count;
      }

      if (log.isClosed()) {
        log.debug("Scrolled " + event.count + " -> " + count);
      }

      // A positive SWT wheel count means scrolling up, so it is subtracted, and the result is kept
      // between 0 and the slider maximum.
      count = MathUtils.clampInt(0, oldSel - count, max);
      this.scrollBar.setSelection(count);

      this.runBatch(() -> this.topIndex = this.scrollBar.getSelection() / this.scrollUnit);
    });
  }

  @Override
  public boolean isDisposed() {
    return this.container.isDisposed();
  }

  @NotNull
  protected ThemeColors2 createPalette(Display display) {
    return new ThemeColors2(display);
  }

  protected void paintRange(
      int x, int y, List visibleRange, int width, int unit, GC gc, Event event) {}

  protected void afterPaint() {}

  /**
   * Returns the model's selected items; getRawItems gives the full list.
   */
  public List getItems() {
    return this.model.getSelectedItems();
  }

  public Control getContainer() {
    return this.container;
  }

  public Control getTable() {
    return this.table;
  }

  public int getItemCount() {
    return this.model.getItemCount();
  }

  public List getRawItems() {
    return this.model.getItems();
  }

  public boolean setItems(@NotNull List items, boolean keepSelection, @Nullable Settings3 state) {
    return this.setItemsWithOptions(items, keepSelection, state, new AcceptAllCompositeFilter());
  }

  public boolean setItemsWithOptions(
      @NotNull List items,
      boolean keepSelection,
      @Nullable Settings3 state,
      @Nullable CompositeFilter cus) {
    // An equal list is a no-op: it returns false without a batch, listeners or repaint.
    if (items.equals(this.model.getItems())) {
      return false;
    }

    // The filter's accept result is passed through runBatchWith to repaint and decides whether the
    // final repaint redraws at once.
    this.runBatchWith(
        () -> {
          // buildItemState installs the new items. This base version returns an empty selection
          // and false; overrides may return a carried-over selection and whether it changed.
          Pair diff =
              this.buildItemState(items, this.model, this.model.getItems(), this.model.getSelectionView());

          boolean selectionChanged;
          // A getState snapshot taken for exactly this list restores the selection, the current
          // and anchor items, and the scroll position as they were.
          if (state != null && items.equals(state.items)) {
            Check.assertTrue(
                skipChecks || (new HashSet(items)).containsAll(state.options));

            this.model.setSelected(state.options);
            selectionChanged = false;
            this.model.setCurrentAndAnchor(state.value, state.defaultValue);
            // Written directly; clampTopIndex at the end pulls it back into range if fewer rows
            // now fit.
            this.topIndex = state.count;
          } else {
            Check.assertTrue(skipChecks || (new HashSet(items)).containsAll((Collection) diff.first));
            this.model.setSelected((Collection) diff.first);
            selectionChanged = (Boolean) diff.second;
          }

          boolean selectChanged = keepSelection;
          // An empty list clears current and anchor and scrolls back to the top.
          if (items.size() > 0) {
            selectChanged = this.model.repairSelection() || keepSelection;
          } else {
            this.model.setCurrentAndAnchor(null, null);
            this.setTopIndex(0);
          }

          if (selectChanged || selectionChanged) {
            this.ensureFocusVisible();
          }

          this.clampTopIndex();
        }, cus != null ? cus : new AcceptAllCompositeFilter());
    return true;
  }

  /**
   * Must at least install items in the model. The Pair holds the selection to set, which must be a
   * subset of items, and whether that counts as a selection change.
   */
  protected Pair buildItemState(@NotNull List items, ListSelection model, List oldItems, @NotNull Set selectionView) {
    model.setItems(items);
    return new Pair(Collections.emptySet(), false);
  }

  public void addDataListener(ChangeListener2 listener) {
    this.dataListeners.add(listener);
  }

  @Nullable
  public Object getFocusedItem() {
    return this.model.getFirstSelected();
  }

  public Set getSelectedItems() {
    return this.model.getSelectedCopy();
  }

  public void setSelection(boolean ensureVisible, Object... items) {
    this.setSelectionCollection(ensureVisible, Arrays.asList(items));
  }

  /** Selects or deselects the current item and keeps the rest of the selection, as Ctrl+Space does. */
  public void toggleCurrent() {
    this.runBatch(() -> this.model.toggleCurrent(true, false));
  }

  /**
   * Every item must already be in the list (asserted). If the set already equals the selection,
   * only scrolling can happen. Otherwise the selection is replaced, e.g. selecting {C, A} in list
   * A, B, C makes A current. An empty collection clears the selection and leaves current as it
   * was.
   */
  public void setSelectionCollection(boolean ensureVisible, Collection items) {
    Check.assertTrue(
        (new HashSet(this.model.getItems())).containsAll(new HashSet(items)));

    this.runBatch(
        () -> {
          if (!Objects.equals(new HashSet(items), this.model.getSelectedCopy())) {
            if (items.size() > 0) {
              // the first selected item in list order becomes current and anchor
              Object key = null;
              Iterator iterator = this.model.getItems().iterator();

              while (iterator.hasNext()) {
                Object item = iterator.next();
                if (items.contains(item)) {
                  key = item;
                  break;
                }
              }

              if (key != this.model.getCurrent()) {
                this.model.setCurrentAndAnchor(key, key);
              }
            }

            this.model.setSelected(items);
          }

          if (ensureVisible && items.size() > 0) {
            this.ensureFocusVisible();
          }
        });
  }

  /**
   * With no selection this does nothing at all; otherwise it scrolls the current item into view
   * inside a batch.
   */
  public void refreshSelection() {
    if (this.model.getSelectedCount() > 0) {
      this.runBatch(this::ensureFocusVisible);
    }
  }

  public void addDoubleClickListener(DoubleClickListener doubleClicked) {
    this.table.addListener(
        8,
        (e) -> {
          // Row under the event's y; events below the last item are dropped.
          Object item = this.getItem(this.topIndex + e.y / this.rowHeight);
          if (item == null) {
            return;
          }

          doubleClicked.notifyDoubleClick(item, e.x, e.y);
        });
  }

  public void redraw() {
    this.scheduleRedraw();
  }

  /**
   * Unlike redraw, this does not clear lastState, so in buffered mode the cached image is drawn
   * again unless the state snapshot has changed.
   */
  public void redrawTable() {
    this.table.redraw();
  }

  public void setContextMenu(DockMenuProvider contextMenu) {
    this.contextMenu = contextMenu;
  }

  /**
   * e.g. rowHeight 18, topIndex 10 and y 40 give row 12; positions past the last item give -1.
   */
  public int getItemIndexAt(int y) {
    int index = y / this.rowHeight + this.topIndex;
    return index < this.model.getItemCount() ? index : -1;
  }

  @Nullable
  public Triple getHitInfo(int x, int y) {
    // The column is x counted in rowHeight units, and the third value is the y offset within the
    // row; e.g. x 40, y 25 with rowHeight 18 give column 2 and offset 7.
    int col = x / this.rowHeight;
    Object item = this.getItem(y / this.rowHeight + this.topIndex);
    if (item == null) {
      return null;
    }

    return new Triple(item, col, y % this.rowHeight);
  }

  @Nullable
  public Object getItem(int index) {
    return this.model.getItem(index);
  }

  /**
   * The range is asserted, not clamped. The change runs in a batch, so range listeners and repaint
   * follow; when called inside another batch, it only records the value.
   */
  public void setTopIndex(int topIndex) {
    if (topIndex == this.topIndex) {
      return;
    }

    if (this.model.getItemCount() == 0) {
      Check.assertTrue(topIndex == 0);
    } else {
      Check.assertTrue(topIndex >= 0 && topIndex < this.model.getItemCount());
    }

    this.runBatch(() -> this.topIndex = topIndex);
  }

  /**
   * Never below 1, so page moves and clamping still work while the table has zero height.
   */
  public int getVisibleRowCount() {
    return Math.max(1, this.table.getSize().y / this.rowHeight);
  }

  /**
   * Snapshot that setItemsWithOptions restores when it is later given an equal item list.
   */
  @NotNull
  public Settings3 getState() {
    return new Settings3(
        this.model.getItems(),
        this.model.getSelectedCopy(),
        this.topIndex,
        this.model.getCurrent(),
        this.model.getAnchor());
  }

  public void runOnEvent(Runnable runnable) {
    this.addClickListener(e -> runnable.run());
  }

  /**
   * Only events accepted by isPlainDoubleClick reach the listener. Clearing mouseDown stops the
   * following button release from also counting as a click.
   */
  public void addClickListener(Listener listener) {
    this.table.addListener(
        8,
        e -> {
          if (Metrics.isPlainDoubleClick(e)) {
            this.mouseDown = false;
            listener.handleEvent(e);
          }
        });
  }

  public void setAutoSync(boolean autoSync) {
    this.autoSync = autoSync;
  }

  protected final boolean isLocked() {
    return this.locked;
  }

  public void focusTable() {
    Metrics.focusIfVisible(this.table);
  }

  /**
   * Releases mouse capture and removes the insertion marker inside a batch.
   */
  public boolean clearFocus() {
    this.table.setCapture(false);
    return this.runBatch(() -> this.setFocus(-1, null));
  }

  public boolean setFocusAt(int index, Placement anchor) {
    return this.runBatch(
        () -> {
          // Any row index is accepted, and so is the item count itself with Placement.before,
          // which is a marker below the last item. e.g. with 5 items, index 5 before is kept,
          // while index 5 after clears the marker.
          boolean valid = index < this.model.getItemCount() || index == this.model.getItemCount() && anchor == Placement.before;
          this.setFocus(valid ? index : -1, valid ? anchor : null);
        });
  }

  public void dispatchKeyEvent(Event event) {
    if (!event.doit) {
      return;
    }

    // Key handling runs in one batch, so a selection change notifies listeners and repaints once.
    this.runBatch(() -> this.handleKeyEvent(event));
  }

  protected void handleKeyEvent(Event event) {
    if (!event.doit) {
      return;
    }

    // On platforms other than Mac, any key code with bits outside the Ctrl, MOD2 and MOD4 masks
    // makes the focus rectangle visible.
    if ((event.keyCode & ~(ctrlMask | SWT.MOD2 | SWT.MOD4)) != 0 && !Platform2.isMac()) {
      this.focusVisible = true;
    }

    // Keys pressed with MOD3 or MOD4 are left to other handlers.
    if ((event.stateMask & (SWT.MOD3 | SWT.MOD4)) != 0) {
      return;
    }

    boolean ctrl = (event.stateMask & ctrlMask) != 0;
    // On Mac, Command combinations are left to the platform.
    if (ctrl && Platform2.isMac()) {
      return;
    }

    boolean shift = (event.stateMask & SWT.SHIFT) != 0;
    Set old = this.model.getSelectedCopy();

    boolean ensureVisible = false;
    if (event.keyCode == SWT.ARROW_DOWN) {
      ensureVisible = this.model.selectRelative(1, ctrl, shift);
      // Each handled key clears doit so neither the platform nor handlers run later act on it
      // again.
      event.doit = false;
    } else if (event.keyCode == SWT.ARROW_UP) {
      ensureVisible = this.model.selectRelative(-1, ctrl, shift);
      event.doit = false;
    } else if (event.keyCode == SWT.PAGE_DOWN) {
      // A page is one row less than the visible row count, but at least 1; e.g. 10 visible rows
      // move 9.
      ensureVisible = this.model.selectRelative(Math.max(1, this.getVisibleRowCount() - 1), ctrl, shift);
      event.doit = false;
    } else if (event.keyCode == SWT.PAGE_UP) {
      ensureVisible = this.model.selectRelative(-Math.max(1, this.getVisibleRowCount() - 1), ctrl, shift);
      event.doit = false;
    } else if (event.keyCode == SWT.HOME) {
      ensureVisible = this.model.selectFirst(ctrl, shift);
      event.doit = false;
    } else if (event.keyCode == SWT.END) {
      ensureVisible = this.model.selectLast(ctrl, shift);
      event.doit = false;
    } else if (event.keyCode == ' ' && (ctrl || shift)) {
      ensureVisible = this.model.toggleCurrent(ctrl, shift);
      event.doit = false;
    }

    // Accessibility clients are told only when the selected set actually differs from the one
    // before the key.
    if (!old.equals(this.model.getSelectedCopy())) {
      this.table.getAccessible().sendEvent(32782, (Object) null);
    }

    if (ensureVisible) {
      this.ensureFocusVisible();
    }
  }

  public void addEventListener(int eventType, Listener listener) {
    // A mouse-down or menu-detect hook may be installed only once (asserted), while mouse-up hooks
    // are chained; other event types go straight to the table.
    if (eventType == SWT.MouseDown) {
      Check.assertTrue(this.preMouseDownListener == null);
      this.preMouseDownListener = listener;
    } else if (eventType == SWT.MouseUp) {
      this.mouseUpListener = Metrics.chainListeners(this.mouseUpListener, listener);
    } else if (eventType == SWT.MenuDetect) {
      Check.assertTrue(this.menuDetectListener == null);
      this.menuDetectListener = listener;
    } else {
      this.table.addListener(eventType, listener);
    }
  }

  protected boolean isEditable() {
    return !this.locked;
  }

  protected void paint(Event event) {
    Rectangle clientArea = this.table.getClientArea();
    int width = clientArea.width;
    int height = clientArea.height;
    int startIndex = this.topIndex;
    // Includes a partly visible last row: height 100 and rowHeight 18 from topIndex 0 give rows 0
    // to 5. An empty model gives -1, and the sublist below is then empty.
    int endIndex = Math.min(this.model.getItemCount() - 1, startIndex + height / this.rowHeight);
    GC gc = event.gc;
    gc.setFont(this.table.getFont());
    if (!Platform2.isWindows()) {
      Metrics.enableAntialias(gc);
    }

    boolean editable = this.isEditable();
    // The pair of selection colors depends on isEditable, which is true while the view is not
    // locked.
    Color selectionForeground = editable ? this.palette.unfocusedSelectionForeground : this.palette.selectionForeground;
    Color selectionBackground = editable ? this.palette.altSelectionBackground : this.palette.selectionBackground;

    ColorScheme colors = new ColorScheme(this.palette.background, this.palette.backgroundLight, selectionBackground, this.palette.foreground, this.palette.foregroundLight, selectionForeground);

    // The whole clip area gets the background first, so space below the last row is cleared.
    Rectangle rect = gc.getClipping();
    gc.setBackground(colors.background);
    gc.fillRectangle(rect);

    long start = Clock.currentTimeMillis();
    // paintRange receives the first and last visible index in its first two parameters and the row
    // height as unit.
    this.paintRange(startIndex, endIndex, this.model.getItems(), width, this.rowHeight, gc, event);

    try {
      long selectionBegin = Clock.currentTimeMillis();
      // A row focused with Placement.at is painted as if selected, without changing the model's
      // selection.
      Set visibleSel = new HashSet(this.model.getSelectedCopy());
      if (this.focusIndex >= 0 && this.focusAnchor == Placement.at && this.focusIndex < this.model.getItemCount()) {
        visibleSel.add(this.model.getItem(this.focusIndex));
      }

      List r = startIndex <= endIndex ? this.model.getItems().subList(startIndex, endIndex + 1) : Collections.emptyList();
      this.paintRows(r, visibleSel, width, height, this.rowHeight, this.zebraStripes, colors, gc, event);
      if (log.isClosed()) {
        long endMs = Clock.currentTimeMillis();
        log.debug("Repaint took "
                + (endMs - start)
                + "ms (preparation "
                + (selectionBegin - start)
                + "ms, painting "
                + (endMs - selectionBegin)
                + "ms)");
      }

      int indicatorY;
      // A before marker sits on the row's top edge and an after marker on its bottom edge, each
      // one pixel higher; e.g. focus row 7, topIndex 5, rowHeight 18: before at y 35, after at y
      // 53.
      if (this.focusIndex >= 0 && this.focusAnchor != null && this.focusAnchor != Placement.at) {
        int ys = this.focusIndex - this.topIndex;
        if (this.focusAnchor == Placement.before) {
          indicatorY = ys * this.rowHeight;
          drawMarker(width, gc, indicatorY - 1);
        } else {
          Check.assertTrue(this.focusAnchor == Placement.after);
          indicatorY = (ys + 1) * this.rowHeight;
          drawMarker(width, gc, indicatorY - 1);
        }
      }

      // While locked, the current row gets a dotted outline if keyboard use made focus visible and
      // the row is not above the view.
      if (this.focusVisible && this.locked) {
        indicatorY = this.model.indexOf(this.model.getCurrent());
        if (indicatorY >= this.topIndex) {
          gc.setLineDash(new int[] {1, 1});
          gc.drawRectangle(0, (indicatorY - this.topIndex) * this.rowHeight, width - 1, this.rowHeight - 1);
        }
      }

      // The hint is drawn only when there are no items and the supplier returns a non-empty
      // string.
      if (this.emptyMessage != null && this.getItemCount() == 0) {
        String message = (String) this.emptyMessage.get();
        if (message.length() > 0) {
          this.drawEmptyMessage(message, clientArea, colors, gc);
        }
      }

    } finally {
      // afterPaint runs in finally, so subclasses get it even if row painting throws.
      this.afterPaint();
    }
  }

  @Nullable
  protected final Object getFocusedObject() {
    return this.getItem(this.focusIndex);
  }

  @Nullable
  protected final Placement getFocusAnchor() {
    return this.focusAnchor;
  }

  public boolean hasSelectionInView() {
    // Scans the same row range as paint, partly visible last row included.
    Set sel = this.model.getSelectedCopy();
    int height = this.table.getClientArea().height;
    int startIndex = this.topIndex;
    int endIndex = Math.min(this.model.getItemCount() - 1, startIndex + height / this.rowHeight);

    List items = this.model.getItems();

    for (int i = startIndex; i <= endIndex; ++i) {
      if (sel.contains(items.get(i))) {
        return true;
      }
    }

    return false;
  }

  /**
   * Must be called before any buffered paint has created offscreenImage (asserted).
   */
  public final void disableBuffering() {
    Check.assertTrue(this.offscreenImage == null);
    this.buffered = false;
  }

  private void drawEmptyMessage(String message, Rectangle clientArea, ColorScheme colors, GC gc) {
    gc.setForeground(colors.shadow);
    // The message is translated as a hint before being centered in the client area in the shadow
    // color.
    message = Translations.translateRequired(message, UiComponentType.hint, this.table);
    Metrics.drawCenteredText(message, clientArea, gc);
  }

  final void paintBuffered(Event event) {
    // During a batch the state may be half-changed, so nothing is painted; runBatch repaints
    // afterwards if needed.
    if (this.suspendDepth > 0) {
      return;
    } else if (!this.buffered) {
      this.paint(event);
      return;
    }

    // With an empty viewport nothing is drawn at all.
    if (this.viewportWidth > 0 && this.viewportHeight > 0) {
      // repaint into the offscreen image only if the state or size has changed
      CacheKey state = this.captureState();
      if (this.lastState == null
          || this.offscreenImage == null
          || !CacheKey.matches(this.lastState, state)
          || this.offscreenImage.getBounds().width != this.viewportWidth
          || this.offscreenImage.getBounds().height != this.viewportHeight) {

        // The old image is disposed before a new one of the current viewport size replaces it.
        if (this.offscreenImage != null) {
          this.offscreenImage.dispose();
        }

        this.offscreenImage = new Image(event.display, this.viewportWidth, this.viewportHeight);

        // paint draws through event.gc, so it is swapped for a GC on the image and restored in
        // finally even if painting throws.
        GC tmp = event.gc;
        event.gc = new GC(this.offscreenImage);
        try {
          this.paint(event);
        } finally {
          event.gc.dispose();
          event.gc = tmp;
        }

        this.lastState = state;
      }

      // The cached image is copied to the screen on every buffered paint, whether or not it was
      // just rendered.
      event.gc.drawImage(this.offscreenImage, 0, 0);
    }
  }

  final void handleTraverse(Event event) {
    // Listed traversal details are allowed to proceed; any other keeps the doit value it arrived
    // with.
    switch (event.detail) {
      case 2, 4, 8, 16, 256, 512 -> event.doit = true;
    }
  }

  final void handleMouseDown(Event event) {
    // Expected to run inside a batch (asserted), so selection changes here are noticed when that
    // batch ends.
    Check.assertTrue(this.suspendDepth >= 1);
    log.debug("mouse down "
            + event.button
            + ", "
            + Integer.toHexString(event.stateMask & SWT.MODIFIER_MASK));
    // The pre-mouse-down hook can cancel all further handling by clearing doit.
    if (this.preMouseDownListener != null) {
      this.preMouseDownListener.handleEvent(event);
      if (!event.doit) {
        return;
      }
    }

    int index = this.getItemIndexAt(event.y);
    if (index < 0) {
      return;
    }

    Metrics.focusWidgetFromEvent(event);
    if ((event.stateMask & (SWT.MOD3 | SWT.MOD4)) != 0) {
      return;
    }

    boolean shift = (event.stateMask & SWT.SHIFT) != 0;
    boolean ctrl = (event.stateMask & ctrlMask) != 0;

    // Capture keeps mouse events coming to the table until release, so handleMouseUp sees the
    // release even off the control.
    if (event.button == 1) {
      this.mouseDown = true;
      this.table.setCapture(true);
      if (this.model.selectIndex(index, ctrl, shift)) {
        this.ensureFocusVisible();
      }
    } else if (event.button == 3) {
      // On Windows, hover is reported at press time; on other platforms, handleMouseUp reports it
      // at release.
      if (this.model.toggleIndex(index, shift, ctrl)) {
        this.ensureFocusVisible();
      }

      if (Platform2.isWindows()) {
        this.notifyHover(new Point(event.x, event.y));
      }
    }
  }

  final void handleMouseUp(Event event) {
    log.debug("mouse up "
            + event.button
            + ", "
            + Integer.toHexString(event.stateMask & SWT.MODIFIER_MASK)
            + ", "
            + this.mouseDown);
    if (event.button == 1) {
      this.table.setCapture(false);
      // A release with no recorded press stops here, for instance after setFocus or a plain double
      // click cleared mouseDown.
      if (!this.mouseDown) {
        return;
      }

      this.mouseDown = false;
    }

    if (event.button == 3 && !Platform2.isWindows()) {
      this.notifyHover(new Point(event.x, event.y));
    }

    if (this.mouseUpListener != null) {
      this.mouseUpListener.handleEvent(event);
    }

    // A mouse-up hook can cancel the click by clearing doit.
    if (event.button == 1 && event.doit) {
      this.handleClick(event);
    }
  }

  private void handleClick(Event event) {
    // The row is computed again from the release position, so a release over another row acts on
    // that row; a release below the last item does nothing.
    int index = event.y / this.rowHeight + this.topIndex;
    if (index >= 0 && index < this.model.getItemCount()) {
      if ((event.stateMask & (SWT.MOD3 | SWT.MOD4)) != 0) {
        return;
      }

      boolean shift = (event.stateMask & SWT.SHIFT) != 0;
      boolean ctrl = (event.stateMask & ctrlMask) != 0;
      if (this.model.deselectIndex(index, ctrl, shift)) {
        this.ensureFocusVisible();
      }
    }
  }

  final void handleMouseMove(Event event) {
    Metrics.focusWidgetFromEvent(event);
    // Off Windows, when detail is 0, the display coordinates are converted to table coordinates,
    // and hover and selection are updated in a batch of their own (asserted not already inside
    // one).
    if (!Platform2.isWindows() && event.detail == 0) {
      Point p = this.table.toControl(new Point(event.x, event.y));
      int index = p.y / this.rowHeight + this.topIndex;
      Check.assertTrue(this.suspendDepth == 0);
      this.runBatch(() -> {
            this.notifyHover(p);
            if (this.model.toggleIndex(index, false, false)) {
              this.ensureFocusVisible();
            }
          });
    }

    // The menu-detect hook runs before the context menu and can suppress it by clearing doit.
    if (this.menuDetectListener != null) {
      this.menuDetectListener.handleEvent(event);
      if (!event.doit) {
        return;
      }
    }

    if (this.contextMenu == null) {
      return;
    } else {
      Point p = new Point(event.x, event.y);
      // keyboard-triggered menu: place it at the current item or the top of the table
      if (event.detail == 1) {
        Object sel1 = this.model.getCurrent();
        Rectangle area = this.table.getClientArea();
        // The menu is centered horizontally in the client area.
        p.x = area.x + area.width / 2;
        if (sel1 != null) {
          p.y = this.model.indexOf(sel1) * this.rowHeight;
          if (!area.contains(p)) {
            p.y = area.y;
          }
        } else {
          p.y = area.y;
        }
      } else {
        p = this.table.toControl(p);
      }

      // When the menu closes, the hover is cleared by reporting a null point.
      PopupMenus.showMenuAtPointWithCallback(this.contextMenu, p, this.table, () -> this.notifyHover((Point) null));
    }
  }

  private void notifyHover(@Nullable Point point) {
    // Without a hover handler this does nothing, and needsNotify is left unchanged.
    if (this.hoverHandler == null) {
      return;
    }

    // A null point, or a point below the last item, reports a null item.
    int index = point != null ? this.getItemIndexAt(point.y) : -1;
    Object item = index >= 0 ? this.model.getItem(index) : null;
    this.hoverHandler.locate(item, point);
    if (point != null) {
      this.needsNotify = true;
    }
  }

  private boolean updateScrollBar() {
    if (this.updatingScrollBar) {
      return false;
    } else {
      this.updatingScrollBar = true;

      boolean scrollBarVisible;
      boolean neededScrollBar;
      try {
        int pageSize = this.getVisibleRowCount();
        int thumb = this.scrollBar.getSelection();
        // Keeps the sub-row pixel offset unless topIndex moved; e.g. unit 18, thumb 40, topIndex
        // 2: round(2.22) is 2, so 40 stays, but with topIndex 5 the thumb becomes 90 + 4 = 94.
        if (Math.round((double) thumb / this.scrollUnit) != this.topIndex) {
          thumb = this.topIndex * this.scrollUnit + thumb % this.scrollUnit;
        }

        int maximum = this.model.getItemCount();
        int mappedPageSize = pageSize * this.scrollUnit;
        // Arguments are selection, minimum 0, maximum of items times unit, a thumb one page wide,
        // one row as the increment and one page as the page increment.
        this.scrollBar.setValues(
            thumb, 0, maximum * this.scrollUnit, mappedPageSize, this.scrollUnit, mappedPageSize);
        scrollBarVisible = this.scrollBar.getVisible();
        // The slider is needed only when there are more items than visible rows; changing its
        // visibility requests a new layout for the grid.
        neededScrollBar = maximum > pageSize;
        if (scrollBarVisible != neededScrollBar) {
          this.scrollBar.setVisible(neededScrollBar);
          this.container.requestLayout();
        }
      } finally {
        this.updatingScrollBar = false;
      }

      // True when visibility changed, which forces runBatchWith to repaint.
      return scrollBarVisible != neededScrollBar;
    }
  }

  private void ensureFocusVisible() {
    // Writes topIndex directly, so a surrounding batch must notice the change and repaint; with no
    // current item it does nothing.
    if (this.model.getCurrent() == null) {
      return;
    }

    int selected = this.model.indexOf(this.model.getCurrent());
    int fullyVisible = this.topIndex;
    int notVisible = fullyVisible + this.viewportHeight / this.rowHeight - 1;
    // e.g. 180-pixel viewport, rowHeight 18, topIndex 0: the last full row is 9, so current 12
    // gives topIndex 3 and puts it on the last row; current above the view becomes the top row.
    if (selected <= fullyVisible) {
      this.topIndex = selected;
    } else if (selected >= notVisible) {
      this.topIndex = Math.max(0, selected - (notVisible - fullyVisible));
    }
  }

  private void setFocus(int focusIndex, @Nullable Placement focusAnchor) {
    // Any real change also clears mouseDown, so a pending release is not taken as a click.
    if (focusAnchor != this.focusAnchor || focusIndex != this.focusIndex) {
      this.focusIndex = focusIndex;
      this.focusAnchor = focusAnchor;
      this.mouseDown = false;
    }
  }

  final boolean runBatch(Runnable runnable) {
    // Returns true only when the outermost batch repainted.
    return this.runBatchWith(runnable, new AcceptAllCompositeFilter());
  }

  // Runs the change and, once the outermost batch ends, notifies listeners and repaints if needed.
  private boolean runBatchWith(Runnable runnable, CompositeFilter cus) {
    ++this.suspendDepth;
    // Snapshot taken before the change, so the outermost batch can compare against it.
    CacheKey old = this.captureState();

    boolean needsLock;
    try {
      needsLock = cus.accept(this.table);
      runnable.run();
    } finally {
      // Depth is restored in finally, so a throwing change does not leave painting suspended; the
      // exception then skips the notification steps below.
      --this.suspendDepth;
    }

    Check.assertTrue(this.suspendDepth >= 0);
    // Nested batches leave notification and repaint to the outermost one.
    if (this.suspendDepth > 0) {
      return false;
    } else {
      if (this.autoSync) {
        // With auto sync, the selection is reduced through keepOnlyFirst before any comparison, so
        // listeners see the reduced selection.
        this.model.keepOnlyFirst();
      }

      // Item changes are read from the model version and selection changes from the selection
      // view, each compared with fields of the earlier snapshot.
      boolean itemsChanged = this.model.getVersion() != old.type;
      boolean scrolledView = !itemsChanged && this.topIndex == old.maxLength;
      boolean selectionChanged = !Objects.equals(this.model.getSelectionView(), old.flags);

      // The non-short-circuit | makes updateScrollBar run even when the snapshot already differs;
      // a scroll bar that appears or disappears also forces a repaint.
      boolean repaint =
          !CacheKey.matches(old, this.captureState()) | this.updateScrollBar();
      // Data listeners fire on a selection change or after a hover report, and needsNotify is then
      // reset.
      if (selectionChanged || this.needsNotify) {
        Iterator listeners = this.dataListeners.iterator();

        while (listeners.hasNext()) {
          ChangeListener2 listener = (ChangeListener2) listeners.next();
          listener.notifyChanged();
        }

        this.needsNotify = false;
      }

      Iterator iterator;
      // Range listeners receive topIndex and topIndex plus the number of rows that fit the table
      // height.
      if (!scrolledView) {
        iterator = this.rangeListeners.iterator();

        while (iterator.hasNext()) {
          RangeListener listener = (RangeListener) iterator.next();
          listener.onRangeChanged(this.topIndex, this.topIndex + this.table.getSize().y / this.rowHeight);
        }
      }

      // Content listeners fire only when the model version changed.
      if (itemsChanged) {
        iterator = this.contentListeners.iterator();

        while (iterator.hasNext()) {
          Runnable2 listener = (Runnable2) iterator.next();
          listener.run();
        }
      }

      if (!repaint) {
        return false;
      } else {
        // The filter's result decides whether repaint redraws at once or only drops the cached
        // image.
        this.repaint(needsLock);
        return true;
      }
    }
  }

  @NotNull
  private CacheKey captureState() {
    return new CacheKey(this.model.getVersion(), this.model.getSelectionView(), this.topIndex, this.model.getCurrent(), this.model.getAnchor(), this.focusIndex, this.focusAnchor, this.locked, this.focusVisible);
  }

  private void scheduleRedraw() {
    this.repaint(true);
  }

  private void repaint(boolean immediate) {
    if (log.isEnabled()) {
      log.trace("repaint triggered", new Exception());
    }

    // Dropping the snapshot forces the next buffered paint to render again. Without immediate, no
    // redraw is requested here.
    this.lastState = null;
    if (immediate) {
      this.table.redraw();
      if (this.buffered) {
        // In buffered mode the paint is forced right away, unless the container's layout is
        // deferred.
        if (!this.container.isLayoutDeferred()) {
          this.table.update();
        }
      }
    }
  }

  final void updateViewport() {
    // Clamping comes first and reads the table size directly, not the cached viewport fields set
    // below.
    this.clampTopIndex();

    Rectangle clientArea = this.table.getClientArea();
    this.viewportWidth = clientArea.width;
    this.viewportHeight = clientArea.height;
  }

  private void clampTopIndex() {
    // e.g. 50 items with 10 visible rows and topIndex 45 give 40; an empty list gives a negative
    // bound, so 0.
    this.setTopIndex(Math.max(0, Math.min(this.topIndex, this.model.getItemCount() - this.getVisibleRowCount())));
  }

  // Draws the insertion line with a small triangle at each end.
  private static void drawMarker(int width, GC gc, int y) {
    // The end shapes are filled with the current foreground color so they match the line.
    gc.setBackground(gc.getForeground());
    int p = 3;
    gc.fillPolygon(new int[]{-1, y - p - 1, p + 1, y, p + 1, y + p - 1,
        -1, y + p - 1 + p + 1});
    gc.fillPolygon(new int[]{width, y - p - 1, width - p - 1, y, width - p - 1, y + p - 1,
        width, y + p - 1 + p + 1});
    // A rectangle of height 1 covers two pixel rows, y and y + 1, across the full width.
    gc.drawRectangle(0, y, width, 1);
  }
}
