/*
 * Shows a multi-line popup for a control on mouse hover, using text set through show or produced
 * per pointer position by a TooltipProvider. A hover goes through showAt to createPopup, where
 * updatePopup fills, trims, truncates and tab-aligns the text, then sizes and places the popup; a
 * DisposeTask timer is then scheduled. Mouse exit, a menu being shown, the pointer entering the
 * popup, changed text on mouse move, or the timer close it again. F1 toggles an expanded flag
 * shared by all instances. dispose is the single teardown path and tolerates repeated calls.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.StyledTextContent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Tooltip
{
  /**
   * Package-visible so DisposeTask can log through it.
   */
  static final Logger LOG = Log2.getLogger("q.tooltip");

  private static final BooleanOption enabledOption = new TooltipEnabledOption();
  /**
   * Read once when the class loads; it selects right-aligned labels in alignLines.
   */
  private static final boolean alignRight = SystemProperties.getBoolean("tooltip.alignRight", false);
  private static final RangedIntSetting compactLineLimitOption = new TooltipLineLimitOption();
  private static final Shortcut expandKey = Shortcut.of(0, SWT.F1);

  private final Control control;
  private final Display display;
  /**
   * Null means no fixed cap, and computePopupSize instead narrows very wide popups by aspect
   * ratio.
   */
  private final Integer maxWidth;
  private final Listener filterListener;
  private final Listener moveListener;

  private Shell popup;
  private StyledText text;

  @Nullable
  private StyledTextBuilder content;

  @Nullable
  private TooltipProvider provider;

  /**
   * Static, so toggling with F1 affects every tooltip, not just this one.
   */
  private static boolean expanded;

  @Nullable
  private Listener keyListener;

  /**
   * Bumped by each new DisposeTask; only the task holding the latest value disposes the popup.
   */
  int requestCount;

  /**
   * With the default of -1 the timer schedules nothing, because SWT treats a negative timerExec
   * delay as a cancel, so the popup then stays until another event closes it.
   */
  private int delay;
  /**
   * Used only when the popup is flipped above the pointer near the monitor's bottom edge.
   */
  private int offset;
  /**
   * When false, truncateText leaves long text whole.
   */
  private boolean compact;

  public Tooltip(@NotNull Control aControl)
  {
    // The default width cap is a quarter of the display width; for example, 480 pixels on a
    // 1920-pixel display.
    this(aControl, aControl.getDisplay().getBounds().width / 4);
  }

  public Tooltip(@NotNull Control aControl, @Nullable Integer aMaxWidth)
  {
    this.delay = -1;
    this.offset = 20;
    this.compact = true;
    this.control = aControl;
    this.maxWidth = aMaxWidth;
    // Registers this instance under the "tooltip" key in the control's data.
    aControl.setData("tooltip", this);
    this.display = aControl.getDisplay();

    this.moveListener = event ->
    {
      LOG.debug("move");
      moveTo(new Point(event.x, event.y));
    };

    Listener listener = event ->
    {
      switch (event.type) {
        case SWT.MouseHover:
          LOG.debug("hover");
          Shell shell = event.display.getActiveShell();
          // Hovers are ignored unless the control's own shell is the active one.
          if (shell == null || shell != aControl.getShell()) {
            LOG.info("ignore hover");
            break;
          }

          showAt(new Point(event.x, event.y));
          break;

        case SWT.MouseExit:
          LOG.debug("mouseExit");
          hideOnMouseExit();
          break;

        case SWT.Dispose:
          dispose();
          break;
      }
    };

    aControl.addListener(SWT.MouseHover, listener);
    aControl.addListener(SWT.MouseExit, listener);
    aControl.addListener(SWT.Dispose, listener);

    // display filter: closes the tooltip as soon as a menu is shown
    this.filterListener = event ->
    {
      // Registered in createPopup and removed in dispose, so it acts only while a popup exists.
      if (event.type != SWT.Show) {
        return;
      }

      if (!(event.widget instanceof Menu)) {
        return;
      }

      dispose();
    };
  }

  public void show(@Nullable String aText)
  {
    // A null or empty text ends up disposing the popup through setContent.
    if (aText == null) {
      show((StyledTextBuilder) null);
    } else {
      StyledTextBuilder content = new StyledTextBuilder();
      content.append(aText);

      show(content);
    }
  }

  public void show(@Nullable StyledTextBuilder aContent)
  {
    setContent(aContent);

    // An open popup is refreshed in place without moving; when none is open, nothing shows until
    // the next hover.
    if (this.content != null) {
      if (this.text == null) {
        Check.assertTrue(this.popup == null);
      } else {
        updatePopup(null);
      }
    }
  }

  public void setProvider(@Nullable TooltipProvider aProvider)
  {
    this.provider = aProvider;
  }

  public void setDelay(int aDelay)
  {
    this.delay = aDelay;
  }

  public void setOffset(int anOffset)
  {
    this.offset = anOffset;
  }

  public void setCompact(boolean aCompact)
  {
    this.compact = aCompact;
  }

  private void setContent(@Nullable StyledTextBuilder aContent)
  {
    this.content = aContent;

    // Empty content is normalised to null, so every later check only has to test for null.
    if (this.content != null && this.content.getLength() == 0) {
      this.content = null;
    }

    if (this.content == null) {
      dispose();
    }
  }

  private void showAt(@NotNull Point aPoint)
  {
    // Without a provider, the popup is rebuilt from the fixed content on every hover.
    if (this.provider == null) {
      dispose();

      if (this.content != null) {
        createPopup(aPoint);

        LOG.debug("showed " + this.delay);

        scheduleDispose();
      }

      return;
    }

    // Captured before setContent replaces the content, so the new text can be compared with it.
    String oldText = contentToText(this.content);

    StyledTextBuilder newContent = new StyledTextBuilder();
    this.provider.showToolTip(aPoint, newContent);
    setContent(newContent);

    if (this.content == null) {
      dispose();
      return;
    }

    // Identical text keeps the open popup and its pending timer, so repeated hovers over the same
    // item do not recreate it.
    if (this.popup != null && contentToText(this.content).equals(oldText)) {
      return;
    }

    dispose();
    createPopup(aPoint);

    LOG.debug("showed " + this.delay);

    scheduleDispose();
  }

  private void moveTo(@NotNull Point aPoint)
  {
    // Only provider-backed tooltips with an open popup react to movement; they close when the text
    // at the new point differs or is empty, and the next hover rebuilds them.
    if (this.provider == null) {
      return;
    }

    if (this.content == null || this.text == null) {
      return;
    }

    String oldText = contentToText(this.content);

    StyledTextBuilder newContent = new StyledTextBuilder();
    this.provider.showToolTip(aPoint, newContent);
    setContent(newContent);

    if (this.content == null || !contentToText(this.content).equals(oldText)) {
      dispose();
    }
  }

  private void scheduleDispose()
  {
    // Each call creates a new task, which invalidates any earlier one through requestCount.
    this.display.timerExec(this.delay, new DisposeTask(this));
  }

  private void hideOnMouseExit()
  {
    if (this.popup == null) {
      return;
    }

    if (display.getCursorControl() == this.popup) {
      // the mouse is over the popup, so keep it open
      LOG.debug("cursor control == popup");
      return;
    }

    LOG.debug("dispose");
    dispose();
  }

  private void createPopup(Point aPoint)
  {
    Display display = this.control.getDisplay();

    // When tooltips are disabled, popup stays null and no listeners are added.
    if (!enabledOption.getValue()) {
      return;
    }

    // NO_FOCUS keeps keyboard focus on the control while the popup is shown.
    this.popup = new Shell(this.control.getShell(), SWT.NO_FOCUS | SWT.ON_TOP | SWT.TOOL);

    ShellTitles.setTitle("tooltip", this.popup);

    this.popup.setForeground(display.getSystemColor(28));
    this.popup.setBackground(display.getSystemColor(29));
    ThemeSupport.setSkin("tooltip", this.popup);
    this.popup.setLayout(new FillLayout());

    this.text = new StyledText(this.popup, SWT.READ_ONLY | SWT.MULTI | SWT.WRAP);

    // Margins scale with the DPI factor; for example, 6 pixels at factor 2.
    int sw = Metrics.getDpiFactor(display);
    this.text.setLeftMargin(3 * sw);
    this.text.setTopMargin(3 * sw);
    this.text.setRightMargin(3 * sw);
    this.text.setBottomMargin(3 * sw);

    SwtThreads.getDisposer().register(this.text);

    this.text.setForeground(display.getSystemColor(28));
    this.text.setBackground(display.getSystemColor(29));
    ThemeSupport.setSkin("inherit", this.text);

    // Size and location are set before the shell becomes visible.
    updatePopup(aPoint);

    // Moving the pointer into or over the popup text closes it.
    Listener listener = event -> dispose();
    this.text.addListener(SWT.MouseEnter, listener);
    this.text.addListener(SWT.MouseMove, listener);

    display.addFilter(SWT.Show, this.filterListener);
    this.control.addListener(SWT.MouseMove, this.moveListener);

    this.popup.setVisible(true);

    // Consumes F1 by clearing doit and the event type so other handlers ignore it, then re-lays
    // out in place and restarts the timer.
    this.keyListener = event ->
    {
      if (this.popup == null) {
        return;
      }

      if (Tooltip.expandKey.matches(event)) {
        event.doit = false;
        event.type = SWT.NONE;
        Tooltip.expanded = !Tooltip.expanded;
        updatePopup(null);
        scheduleDispose();
      }
    };

    EventUtil.addFilter(this.keyListener, display);
  }

  final void dispose()
  {
    if (this.popup != null) {
      this.popup.dispose();
      // The Show filter is removed here, and the key filter in removeExpandKeyListener.
      this.display.removeFilter(SWT.Show, this.filterListener);
      this.popup = null;
    }

    this.text = null;

    removeExpandKeyListener();

    // The control may already be disposed when this runs from its Dispose event, and removing a
    // listener from a disposed widget would throw.
    if (!this.control.isDisposed()) {
      this.control.removeListener(SWT.MouseMove, this.moveListener);
    }
  }

  private void updatePopup(@Nullable Point aPoint)
  {
    if (this.content != null) {
      this.content.applyTo(this.text);
    } else {
      this.text.setText("");
      this.text.setStyleRanges(null);
    }

    // Trimming precedes truncation so that trailing blank lines do not count toward the line
    // limit.
    trimTrailingNewlines(this.text);

    if (!Tooltip.expanded) {
      truncateText(this.text);
    }

    //  Calculate the size of the tooltip window.
    computePopupSize();

    // Determine the tabstops for groups of lines separated by lines without tab characters,
    // then measure and resize the tip again.
    alignTabs(this.text);
    Point size = computePopupSize();

    if (aPoint == null) {
      return;
    }

    // The tip shall be displayed below and to the right of the mouse position.
    Point loc = this.display.map(this.control, null, aPoint.x, aPoint.y + 20);

    // Restrict the position to display the whole popup in the current monitor.
    Rectangle monitorBounds = Metrics.getMonitorBoundsAt(loc, this.display);
    // For example, with a monitor at x 0 of width 1920, loc.x 1800 and width 300, the sum 2100
    // overflows, so loc.x becomes 1920 - 300 - 5 = 1615.
    if (loc.x + size.x >= monitorBounds.x + monitorBounds.width) {
      loc.x = monitorBounds.x + monitorBounds.width - size.x - 5;
    }
    // An overflowing popup flips above the pointer but never above the monitor's top; for example,
    // with monitor y 0, loc.y 1000, height 200 and offset 20, it gives 1000 - 200 - 20 - 20 = 760.
    if (loc.y + size.y >= monitorBounds.y + monitorBounds.height) {
      loc.y = Math.max(monitorBounds.y, loc.y - size.y - this.offset - 20);
    }
    this.popup.setLocation(loc);
  }

  // If a tooltip has more lines than the line limit, only the first lines up to the limit
  // are shown; pressing F1 expands or collapses it.
  private void truncateText(StyledText aText)
  {
    if (!this.compact) {
      return;
    }

    int lineLimit = compactLineLimitOption.getValue();
    // Cuts only when there are more than lineLimit + 1 lines; with the default 3, four lines stay
    // whole and five are cut.
    if (aText.getLineCount() > lineLimit + 1) {
      String text = aText.getText();
      int offset = 0;
      // Finds the lineLimit-th newline; for "a\nb\nc\nd\ne" with limit 3 the offset is 5, and the
      // result is "a\nb\nc...\n(Press F1 to expand/collapse)".
      for (int i = 0; i < lineLimit; ++i) {
        offset = text.indexOf('\n', offset + 1);
        if (offset < 0) {
          return;
        }
      }
      // The offset stays 0 only when the loop never runs, that is, for a limit below 1.
      if (offset == 0) {
        return;
      }

      aText.replaceTextRange(
        offset,
        text.length() - offset,
        "...\n" + "(Press F1 to expand/collapse)");
    }
  }

  private void removeExpandKeyListener()
  {
    if (this.keyListener != null) {
      EventUtil.removeFilter(this.keyListener, this.display);
      this.keyListener = null;
    }
  }

  private Point computePopupSize()
  {
    // -1 asks SWT for the natural, unconstrained size.
    Point size = this.popup.computeSize(-1, -1);

    if (this.maxWidth != null) {
      int intValue = this.maxWidth;

      if (size.x > intValue) {
        size = this.popup.computeSize(intValue, -1);
      }
    } else {
      // narrow very wide tooltips so that width and height stay in relation
      if (size.x > 0 && size.y > 0) {
        // Up to three times, the width is cut to two thirds while width is at least 10 times
        // height; for example, a natural 1200 by 20 becomes a reflow at 800, then at 533 if the
        // ratio is still 10 or more.
        for (int i = 0; i < 3 && !(1.0D * size.x / size.y < 10); ++i) {
          size = this.popup.computeSize(2 * size.x / 3, -1);
        }
      }
    }

    this.popup.setSize(size);
    return size;
  }

  /**
   * Align tabulator characters using a "text:\tvalue" format.
   * <p>
   * The user of the Tooltip only needs to put a tab after ':' and the StyledText
   * tabstops are modified so the value column is aligned.
   *
   * <p> Tabstops are applied to groups of consecutive lines which are separated
   * by lines without a tab character.
   */
  private void alignTabs(StyledText aStyledText)
  {
    StyledTextContent tipText = aStyledText.getContent();
    // Starting at -1 lets the first group begin at row 0, because alignLines works on the rows
    // strictly between start and end.
    int startRow = -1;
    int rowCount = tipText.getLineCount();
    for (int currentRow = 0; currentRow < rowCount; currentRow++) {
      String line = tipText.getLine(currentRow);
      int ix = line.indexOf("\t");
      if (ix < 0) {
        // Each tab-free row closes the group before it and becomes the exclusive start of the next
        // one.
        alignLines(startRow, currentRow, tipText, aStyledText);
        startRow = currentRow;
      }
    }
    // Closes the last group; for rows "Title", "A:\t1", "Bb:\t2", "Note", only rows 1 and 2 form a
    // group.
    alignLines(startRow, aStyledText.getLineCount(), tipText, aStyledText);
  }

  private void alignLines(int start, int end, StyledTextContent tipText, StyledText styledText)
  {
    // Number of rows strictly between start and end; adjacent tab-free rows give 0, and nothing is
    // aligned.
    int count = end - start - 1;
    if (count < 1) {
      return;
    }

    int boldWidth = 0;

    for (int i = start + 1; i < end; i++) {
      int startOffset = tipText.getOffsetAtLine(i);
      String line = tipText.getLine(i);
      int endBoldIndex = line.indexOf(":\t");
      // A label counts only when ":\t" follows at least one character and no earlier tab precedes
      // it.
      if (endBoldIndex >= 1 && line.lastIndexOf('\t', endBoldIndex) < 0) {
        int endOffset = startOffset + endBoldIndex;
        Rectangle bounds = styledText.getTextBounds(startOffset, endOffset);
        boldWidth = Math.max(boldWidth, bounds.width);
      }
    }

    //align from right
    if (alignRight) {
      for (int i = start + 1; i < end; i++) {
        int startOffset = tipText.getOffsetAtLine(i);
        String line = tipText.getLine(i);
        int endBoldIndex = line.indexOf(":\t");
        if (endBoldIndex >= 1 && line.lastIndexOf('\t', endBoldIndex) < 0) {
          int endOffset = startOffset + endBoldIndex;
          Rectangle bounds = styledText.getTextBounds(startOffset, endOffset);
          int indent = Math.max(0, boldWidth - bounds.width);
          styledText.setLineIndent(i, 1, indent);
        }
      }
    }

    // One tab stop 5 pixels past the widest label applies to every row in the group; a group
    // without qualifying labels gets a stop at 5.
    int[] newTabStops = new int[]{boldWidth + 5};
    styledText.setLineTabStops(start + 1, count, newTabStops);
  }

  @NotNull
  private static String contentToText(@Nullable StyledTextBuilder aContent)
  {
    // Null maps to the empty string, so text comparisons work even when there was no earlier
    // content.
    return (aContent != null) ? aContent.getText() : "";
  }

  private static void trimTrailingNewlines(StyledText aText)
  {
    int count = aText.getCharCount();
    // getText(i, i) returns the single character at i; the walk stops at index 0, so the first
    // character is never removed.
    int i = count - 1;

    while (i > 0 && "\r\n".indexOf(aText.getText(i, i).charAt(0)) >= 0) {
      i--;
    }

    // For "ab\n\n" the count is 4 and i stops at 1, so two characters are removed; empty text
    // gives length 0 and no change.
    int length = count - i - 1;
    if (length > 0) {
      aText.replaceTextRange(i + 1, length, "");
    }
  }
}
