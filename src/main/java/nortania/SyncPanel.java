package nortania;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * File compare panel: the left and the right text side by side, compared line by line, with synchronized
 * scrolling and taking changes from one side to the other. Subclasses create the controls above each side;
 * {@link #createContents()} builds the panel once the subclass is set up.
 */
public abstract class SyncPanel implements DiffViewHandle {
  private final Composite parent;
  private final boolean readOnly;
  private final ThreadedDisplayContext threads;
  private final FocusPolicyProvider focusPolicy;
  private final DiffViewInitializer locator;
  private final List<Refreshable> refreshables = new ArrayList<>();
  private final List<ChangeSummaryReporter> reporters = new ArrayList<>();
  private final List<GroupListener> groupListeners = new ArrayList<>();

  AbstractMergePanel leftPanel;
  AbstractMergePanel rightPanel;
  ComparePane scrollPane;
  final LineSynchronizer synchronizer = new LineSynchronizer();
  FocusTracker tracker;
  boolean scrollSynced = true;
  @Nullable VisibleRegion pendingPosition;
  @Nullable SyncMode pendingSync = SyncMode.FIRST_CHANGE;
  boolean focusPending = true;
  boolean syncPending;
  private boolean optionState;
  private boolean unifiedScrollBar = true;
  @Nullable private Environment2 compareOptions;
  @Nullable private LanguageDefinition language;
  private DiffColorScheme colorScheme;
  @Nullable private Font font;

  protected SyncPanel(@NotNull Composite parent,
                      boolean renderable,
                      boolean phantoms,
                      boolean canDiscard,
                      boolean readOnly,
                      boolean merging,
                      boolean discardVisible,
                      @NotNull ThreadedDisplayContext threads,
                      @NotNull FocusPolicyProvider focusPolicy,
                      @NotNull DiffViewInitializer locator) {
    this.parent = parent;
    this.readOnly = readOnly;
    this.threads = threads;
    this.focusPolicy = focusPolicy;
    this.locator = locator;
  }

  /** Creates the control shown above the left text. */
  protected abstract Control createLeftPane(@NotNull Composite parent);

  /** Creates the control shown above the right text. */
  protected abstract Control createRightPane(@NotNull Composite parent);

  /** Builds the panel; called by the subclass constructor. */
  protected final void createContents() {
    colorScheme = threads.createView(parent.getDisplay());
    scrollPane = new ComparePane(this, colorScheme);
    scrollPane.initialize(parent);
    tracker = new FocusTracker(leftPanel, rightPanel);
    addSection((line, column, offset) -> groupListeners.forEach(l -> l.notifyGroupChanged(this)));
    new ScrollSyncListener(this, leftPanel);
    new ScrollSyncListener(this, rightPanel);
    leftPanel.addChangeListener(new LinesChangeHandler(this, leftPanel));
    rightPanel.addChangeListener(new LinesChangeHandler(this, rightPanel));
    leftPanel.addSelectionListener(new SequenceChangeHandler(this));
    DeferredUpdateListener resizeListener = new DeferredUpdateListener(this);
    leftPanel.getControl().addListener(SWT.Resize, resizeListener);
    new FocusActionPane(this, leftPanel, rightPanel, new PanelRefreshTask(this, leftPanel, rightPanel), false, focusPolicy);
    setEditable(!readOnly);
    threads.addGroup(this);
    getControl().addListener(SWT.Dispose, e -> {
      threads.removeGroup(this);
      if (font != null) {
        font.dispose();
      }
    });
    locator.attach(this);
  }

  /** Binds the take-left/take-right actions, run at the caret of their side, into the window's actions. */
  public final void attachTo(@NotNull EditorContext context) {
    new LeftSideTask(this, TextCompareActions.TAKE_LEFT, leftPanel, context);
    new RightSideTask(this, TextCompareActions.TAKE_RIGHT, rightPanel, context);
  }

  /** Creates one side: the subclass's control above the text area. */
  @NotNull
  final AbstractMergePanel createSide(@NotNull Composite container, boolean left) {
    Composite side = new Composite(container, SWT.NONE);
    GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    side.setLayout(layout);
    Control header = left ? createLeftPane(side) : createRightPane(side);
    header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    AbstractMergePanel[] shown = new AbstractMergePanel[1];
    DiffDefaults settings = new DiffDefaults();
    // the line types of both sides are given from left to right, so both sides color them as the left side does
    HighlightListener styler = new AbstractDiffStyler(true, settings, colorScheme) {
      @Override
      @NotNull
      protected LineStyles getStyles() {
        return shown[0].getPresentation();
      }
    };
    AbstractMergePanel panel = new AbstractMergePanel(left ? "left" : "right", side, styler,
                                                      threads.getToolbar(), settings, colorScheme) {
    };
    shown[0] = panel;
    panel.getTextWidget().addListener(SWT.Paint, e -> LineStyler.paintWhitespaces(e, panel.getTextWidget(), panel.getLeftMargin(),
        line -> panel.getNodeAt(line) != null && !panel.getNodeAt(line).getType().isEqual(), colorScheme));
    panel.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    if (left) {
      leftPanel = panel;
    } else {
      rightPanel = panel;
    }
    return panel;
  }

  @NotNull
  public final Control getControl() {
    return scrollPane.getControl();
  }

  @Override
  public final boolean isDisposed() {
    return scrollPane == null || getControl().isDisposed();
  }

  @NotNull
  public final DiffColorScheme getColorScheme() {
    return colorScheme;
  }

  public final int getTabWidth() {
    return leftPanel.getTabs();
  }

  public final DiffArea getLeftEditor() {
    return leftPanel;
  }

  public final DiffArea getRightEditor() {
    return rightPanel;
  }

  public final AbstractMergePanel getLeftMergePanel() {
    return leftPanel;
  }

  public final AbstractMergePanel getRightMergePanel() {
    return rightPanel;
  }

  public final LineTextView getLeftTextView() {
    return leftPanel;
  }

  public final LineTextView getRightTextView() {
    return rightPanel;
  }

  public final LinesProvider getLeftLinesProvider() {
    return () -> new TextLinesAdapter(leftPanel).getLines();
  }

  public final LinesProvider getRightLinesProvider() {
    return () -> new TextLinesAdapter(rightPanel).getLines();
  }

  /** Whether the left side has (or last had) the focus. */
  public final boolean isLeftActive() {
    tracker.reset();
    return tracker.getPanel() != rightPanel;
  }

  public final void addRefreshable(@NotNull Refreshable refreshable) {
    refreshables.add(refreshable);
  }

  public final void addSection(@NotNull CaretListener listener) {
    leftPanel.addDecoration(listener);
    rightPanel.addDecoration(listener);
  }

  public final void addListener(@NotNull ChangeSummaryReporter reporter) {
    reporters.add(reporter);
  }

  public final boolean isScrollSynced() {
    return scrollSynced;
  }

  public final void setScrollSynced(boolean synced) {
    if (scrollSynced == synced) {
      return;
    }
    scrollSynced = synced;
    if (synced) {
      synchronizer.sync(leftPanel);
    }
    updateScrollbars();
    refreshables.forEach(Refreshable::refresh);
  }

  /** Whether only the right scroll bar is shown, scrolling both sides, while scrolling is synchronized. */
  public final void setUnifiedScrollBar(boolean unified) {
    unifiedScrollBar = unified;
    updateScrollbars();
  }

  public final void setOptionState(boolean state) {
    optionState = state;
    updateLayout();
  }

  public final boolean isOptionEnabled(boolean option) {
    return optionState != option;
  }

  public final void setOption(boolean option) {
    setOptionState(option);
    refreshables.forEach(Refreshable::refresh);
  }

  public final void setEditable(boolean editable) {
    leftPanel.setEditable(editable && !readOnly);
    rightPanel.setEditable(editable && !readOnly);
  }

  /** Re-lays out the panes and repaints the header between them. */
  public final void updateLayout() {
    if (isDisposed()) {
      return;
    }
    ((Composite) getControl()).layout(true, true);
    Viewport header = scrollPane.getHeader();
    if (header != null) {
      header.redraw();
    }
  }

  public final void updateScrollbars() {
    leftPanel.setScrollBarVisible(!scrollSynced || !unifiedScrollBar);
    rightPanel.setScrollBarVisible(true);
  }

  /** Position of the left side, to be restored after the content changed. */
  @NotNull
  public final VisibleRegion getCurrentPosition() {
    return leftPanel.captureViewPosition();
  }

  public final void restorePosition(boolean caret, @Nullable VisibleRegion position) {
    if (position != null) {
      leftPanel.restorePosition(position, caret);
    }
    synchronizer.sync(leftPanel);
  }

  /** Drops both texts. */
  public final void clear() {
    leftPanel.replaceLines(0, leftPanel.getSize(), new String[0]);
    rightPanel.replaceLines(0, rightPanel.getSize(), new String[0]);
    rebuild();
  }

  /** Keeps the current position when the content is replaced. */
  public final void preserve() {
    pendingPosition = getCurrentPosition();
    restorePosition(false, pendingPosition);
  }

  /** Reveals the first change, focusing its side if asked to. */
  public final void selectFirstChange(boolean focus) {
    for (int line = 0; line < leftPanel.getSize(); line++) {
      LineNode node = leftPanel.getNodeAt(line);
      if (node != null && !node.getType().isEqual()) {
        leftPanel.revealNode(node);
        synchronizer.sync(leftPanel);
        if (focus) {
          leftPanel.focus();
        }
        return;
      }
    }
  }

  /** Takes the lines of the source node over the lines of the target node; a node shown on no lines has none. */
  public final void copy(@NotNull LineNode source, @NotNull LineNode target, boolean toRight) {
    DiffArea from = toRight ? leftPanel : rightPanel;
    DiffArea to = toRight ? rightPanel : leftPanel;
    Integer sourceStart = from.getModel().getStartIndex(source);
    Integer targetStart = to.getModel().getStartIndex(target);
    if (sourceStart == null && targetStart == null) {
      return;
    }
    // the lines with their own line separators, which rebuild compares unless the options ignore them
    int sourceOffset = sourceStart != null ? from.getLineStartOffset(sourceStart) : 0;
    String text = sourceStart != null ? from.getTextRange2(sourceOffset, from.getLineStartOffset(from.getModel().getEndIndex(source)) - sourceOffset) : "";
    if (targetStart == null) {
      // the lines go after the lines of the node before the source
      LineNode previous = sourceStart > 0 ? from.getNodeAt(sourceStart - 1) : null;
      Integer end = previous != null && previous.getCounterpart() != null ? to.lastIndexOf(previous.getCounterpart()) : null;
      targetStart = end != null ? end : 0;
      to.replaceText(to.getLineStartOffset(targetStart), 0, text);
      return;
    }
    int targetOffset = to.getLineStartOffset(targetStart);
    to.replaceText(targetOffset, to.getLineStartOffset(to.getModel().getEndIndex(target)) - targetOffset, text);
  }

  /**
   * The taking of the change at the line of one side over the other side, or null if there is none. At the first line
   * of an equal block it is the change just before it that has no lines on this side (where {@link #setSelected}
   * puts the caret for it).
   */
  @Nullable
  public final Runnable takeChange(int line, boolean toRight) {
    AbstractMergePanel from = toRight ? leftPanel : rightPanel;
    AbstractMergePanel to = toRight ? rightPanel : leftPanel;
    LineNode node = from.getNodeAt(line);
    if (node != null && node.getType().isEqual() && Integer.valueOf(line).equals(from.indexOf(node))) {
      Integer start = node.getCounterpart() != null ? to.indexOf(node.getCounterpart()) : null;
      LineNode before = start != null && start > 0 ? to.getNodeAt(start - 1) : null;
      node = before != null && !before.getType().isEqual() && before.getCounterpart() != null
          && from.lineCountOf(before.getCounterpart()) == 0 ? before.getCounterpart() : null;
    }
    if (node == null || node.getType().isEqual() || node.getCounterpart() == null || !to.isEditable()) {
      return null;
    }
    LineNode source = node;
    return () -> copy(source, source.getCounterpart(), toRight);
  }

  /** Compares the two texts again and shows the result. */
  public final void rebuild() {
    // the lines with their line separators, which differ unless the options ignore them
    String[] left = new String[leftPanel.getSize()];
    String[] right = new String[rightPanel.getSize()];
    Arrays.setAll(left, line -> leftPanel.getLineWithDelimiter(line, null));
    Arrays.setAll(right, line -> rightPanel.getLineWithDelimiter(line, null));
    List<DiffNode> leftNodes = new ArrayList<>(left.length);
    List<DiffNode> rightNodes = new ArrayList<>(right.length);
    int[] counts = LineMatcher.match(left, right, compareOptions != null ? compareOptions.getDiffOptions() : new DiffOptions(false, false, false, false), leftNodes, rightNodes);
    // the texts stay as they are (and with them caret, undo and saved state): only their line nodes are new
    leftPanel.setNodes(leftNodes);
    rightPanel.setNodes(rightNodes);
    for (ChangeSummaryReporter reporter : reporters) {
      reporter.summarize(counts[0], counts[1], counts[2]);
    }
    groupListeners.forEach(l -> l.notifyGroupChanged(this));
  }

  /** Writes both sides, line by line, with their differences. */
  public final void writeDiff(@NotNull HtmlDiffWriter output) {
    int leftLine = 0;
    int rightLine = 0;
    int leftSize = leftPanel.getSize();
    int rightSize = rightPanel.getSize();
    while (leftLine < leftSize || rightLine < rightSize) {
      LineNode node = leftLine < leftSize ? leftPanel.getNodeAt(leftLine) : null;
      LineNode other = rightLine < rightSize ? rightPanel.getNodeAt(rightLine) : null;
      if (node != null && node.getType().isRemoval()) {
        output.removed(leftPanel.getLineText(leftLine), ++leftLine);
      } else if (other != null && other.getType().isAddition() || leftLine >= leftSize) {
        output.added(rightPanel.getLineText(rightLine), ++rightLine);
      } else if (rightLine >= rightSize) {
        output.removed(leftPanel.getLineText(leftLine), ++leftLine);
      } else if (node != null && node.getType().isModification()) {
        output.changed(leftPanel.getLineText(leftLine), rightPanel.getLineText(rightLine), ++leftLine, ++rightLine);
      } else {
        output.unchanged(leftPanel.getLineText(leftLine), rightPanel.getLineText(rightLine), ++leftLine, ++rightLine);
      }
    }
  }

  @Override
  public final void refresh() {
    leftPanel.refreshColors();
    rightPanel.refreshColors();
    updateLayout();
  }

  @Override
  public final void setSettings(@NotNull FontProvider settings) {
    // the text font of the preferences, as FontHolder applies it
    Font oldFont = font;
    font = settings.getFont(parent.getDisplay());
    leftPanel.setFont(font);
    rightPanel.setFont(font);
    if (oldFont != null) {
      oldFont.dispose();
    }
    refresh();
  }

  @Override
  public final void setActiveIndex(int index) {
    leftPanel.setTabs(index);
    rightPanel.setTabs(index);
  }

  @Override
  public final void setCurrentBlock(int block) {
    // the whitespace marks (EditorSettings2.getWhitespaces), which createSide paints
    leftPanel.setLeftMargin(block);
    rightPanel.setLeftMargin(block);
  }

  @Override
  public final void setLocked(boolean locked) {
    // shows or hides the line numbers
    for (AbstractMergePanel panel : new AbstractMergePanel[] {leftPanel, rightPanel}) {
      panel.getEditorWidget().setVisible(locked);
      ((GridData) panel.getEditorWidget().getLayoutData()).exclude = !locked;
      panel.refreshMargin();
    }
  }

  @Override
  public final EditablePane getEditor() {
    return isLeftActive() ? leftPanel.getLineAccess() : rightPanel.getLineAccess();
  }

  @Override
  public final void addGroupListener(@NotNull GroupListener listener) {
    groupListeners.add(listener);
  }

  @Override
  @Nullable
  public final LanguageDefinition getCurrentItem() {
    return language;
  }

  @Override
  public final void setCurrentItem(@Nullable LanguageDefinition itemDefinition) {
    language = itemDefinition;
    leftPanel.setStyle(itemDefinition);
    rightPanel.setStyle(itemDefinition);
  }

  @Override
  public final void setAutoScroll(boolean value) {
    setScrollSynced(value);
  }

  @Override
  public final void setModel(@NotNull Environment2 model) {
    compareOptions = model;
    if (leftPanel != null) {
      rebuild();
    }
  }

  /** Whether there is a change after (or before) the caret of the active side. */
  @Override
  public final boolean isSynchronizing(boolean next) {
    return findChange(next) >= 0;
  }

  /** Moves the caret of the active side to the next (or previous) change. */
  @Override
  public final void setSelected(boolean next) {
    int line = findChange(next);
    if (line < 0) {
      return;
    }
    AbstractMergePanel panel = isLeftActive() ? leftPanel : rightPanel;
    AbstractMergePanel other = panel == leftPanel ? rightPanel : leftPanel;
    LineNode node = panel.getNodeAt(line);
    // the other side's caret goes to the same change, where its Take acts on it (see takeChange)
    Integer otherLine = other.indexOf(node.getCounterpart());
    if (node.getType().isEqual() && otherLine != null && otherLine > 0) {
      otherLine = other.indexOf(other.getNodeAt(otherLine - 1));
    } else if (otherLine == null && panel.lastIndexOf(node) < panel.getSize()) {
      otherLine = other.indexOf(panel.getNodeAt(panel.lastIndexOf(node)).getCounterpart());
    }
    if (otherLine != null) {
      other.getTextWidget().setCaretOffset(other.getLineStartOffset(otherLine));
    }
    panel.revealNode(node);
    synchronizer.sync(panel);
    panel.focus();
  }

  /** First line of the next (or previous) change block on the active side, or -1. */
  private int findChange(boolean next) {
    AbstractMergePanel panel = isLeftActive() ? leftPanel : rightPanel;
    int caret = panel.getCaretLine();
    if (next) {
      for (int line = caret + 1; line < panel.getSize(); line++) {
        if (isChangeStart(panel, line)) {
          return line;
        }
      }
      return -1;
    }
    LineNode current = panel.getNodeAt(caret);
    int start = caret;
    while (current != null && !current.getType().isEqual() && start > 0 && panel.getNodeAt(start - 1) == current) {
      start--;
    }
    for (int line = start - 1; line >= 0; line--) {
      if (isChangeStart(panel, line)) {
        return line;
      }
    }
    return -1;
  }

  /**
   * A changed block starts at the line, or a block with no lines on this side lies just before it (at the first line:
   * the other side has lines before the line's counterpart).
   */
  private boolean isChangeStart(@NotNull AbstractMergePanel panel, int line) {
    LineNode node = panel.getNodeAt(line);
    LineNode previous = line > 0 ? panel.getNodeAt(line - 1) : null;
    if (node == null || node == previous) {
      return false;
    }
    Integer counterpartStart = previous == null && node.getCounterpart() != null
        ? (panel == leftPanel ? rightPanel : leftPanel).indexOf(node.getCounterpart()) : null;
    return !node.getType().isEqual() || previous != null && previous.getType().isEqual() || counterpartStart != null && counterpartStart > 0;
  }

  @Override
  public final void setLineWrap(boolean wrap) {
    leftPanel.getTextWidget().setWordWrap(wrap);
    rightPanel.getTextWidget().setWordWrap(wrap);
    synchronizer.sync(leftPanel);
  }

  /** Keeps the top line of one side in line with the other side. */
  final class LineSynchronizer {
    private boolean syncing;

    void sync(@NotNull PropertyTree2 source) {
      if (!scrollSynced || syncing) {
        return;
      }
      PropertyTree2 target = source == leftPanel ? rightPanel : leftPanel;
      syncing = true;
      try {
        int top = source.getTopLineIndex();
        DisplayNode node = source.nodeAt(top);
        LineNode counterpart = node instanceof LineNode ? ((LineNode) node).getCounterpart() : null;
        Integer targetTop = counterpart != null ? target.indexOf(counterpart) : null;
        // as many lines into the counterpart block as the top line is into its own block
        int line = targetTop != null ? targetTop + Math.min(top - source.indexOf(node), target.lineCountOf(counterpart) - 1)
            : Math.min(top, Math.max(0, target.getSize() - 1));
        // the target's line goes to the top, as far scrolled into it as the source's top line
        target.ensureLineVisible(target.getLineTopPixel(line, false) + source.getTopPixel() - source.getLineTopPixel(top, false));
      } finally {
        syncing = false;
      }
    }

    void sync(@NotNull VisibleRegion position) {
      leftPanel.restorePosition(position, false);
      sync(leftPanel);
    }
  }

  /** The split between the two sides, with the viewport header between them. */
  static final class ComparePane extends SplitPane {
    private final SyncPanel owner;

    ComparePane(@NotNull SyncPanel owner, @NotNull ColorScheme2 colors) {
      super(true, false, false, true, true, colors);
      this.owner = owner;
    }

    @Override
    @NotNull
    protected Control createLeftPane(Composite container) {
      return owner.createSide(container, true).getControl().getParent();
    }

    @Override
    @NotNull
    protected Viewport createHeader(Composite container) {
      return new Viewport(container);
    }

    @Override
    @NotNull
    protected Control createRightPane(Composite container) {
      return owner.createSide(container, false).getControl().getParent();
    }

    @Override
    @NotNull
    protected Control createFooter(Composite container) {
      Composite footer = new Composite(container, SWT.NONE);
      footer.setVisible(false);
      return footer;
    }
  }
}
