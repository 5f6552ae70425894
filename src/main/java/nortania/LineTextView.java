/*
 * Shows editable multi-line text in an SWT StyledText subclass and keeps a parallel list of
 * per-line objects, one entry for each widget line. Text enters through setLines, replaceLines and
 * replaceText; setLines also rebuilds syntax colouring and line markers, raises the revision
 * counter that serves as the snapshot, and then notifies change and model listeners. A line-style
 * listener colours each painted line from the colorizer, re-tokenizing first when styleOutdated is
 * set. The enabled, editable and selection-mode flags together decide whether the widget accepts
 * edits and which background it shows. Resize, focus, scroll and caret events from the widget
 * drive line-background refreshes, scroll-limit updates and the listener notifications.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Displays several lines of text and supports modification.
 */
public abstract class LineTextView extends AbstractLineView implements IndexedSequence, SnapshotProvider {
    /**
     * Read once when the class is loaded; when false, setStyle only stores the language on the
     * widget and never builds a colorizer.
     */
    public static final boolean sanityChecks = new SyntaxHighlightingSetting().getValue();

    // Objects associated with the lines, in line order.
    final List lines = new ArrayList();
    /**
     * Told about line changes by notifyLinesChanged, in the order they were added.
     */
    private final List changeListeners = new ArrayList();
    /**
     * Iterated over a copy in notifySelectionChanged, so a listener may add or remove listeners
     * while it is being notified.
     */
    private final List selectionListeners = new ArrayList();
    final List decorations = new ArrayList();
    /**
     * Called by notifyScrolled, which the scroll tracker's callback triggers.
     */
    private final List scrollListeners = new ArrayList();
    /**
     * Receive onRefreshRequested after setLines and onInvalidated through notifyModelChanged.
     */
    private final List modelListeners = new ArrayList(1);
    final ScrollHelper scrollHelper;

    /**
     * Merged by installMenu into a single provider; each one adds its items to the same menu, in
     * registration order.
     */
    private final List menuProviders = new ArrayList(5);
    private final TextCommands settings;
    private final ColorScheme2 colorScheme;
    private final boolean hasScrollBars;
    private final boolean hasHorizontalScroll;
    final EditorActions lineAccess;
    EditorDocument textWidget;
    private ScrollTracker scrollTracker;
    HighlightListener theme;
    @Nullable SyntaxColorizer styleState;
    /**
     * Only incrementRevision changes it; takeSnapshot hands out its boxed value and isChangedSince
     * compares against it.
     */
    private long revision;
    private int leftMargin;
    /**
     * False only while setLines replaces the widget text; the finally block there sets it back to
     * true.
     */
    boolean updating = true;
    private String placeholder = "";
    private boolean enabled = true;
    DiffGranularity selectionMode = DiffGranularity.CHARACTERS;
    private boolean editable = true;
    private boolean shown = true;
    /**
     * Set by savePosition and cleared once restoreSavedPosition has used it, so a saved position
     * is restored at most once.
     */
    private VisibleRegion savedPosition;
    @Nullable private LineDecorator lineMarkers;
    boolean dirty;
    boolean fixedDelimiters;
    /**
     * When set, the line-style listener calls applyStyle before asking for colours; applyStyle
     * clears it again.
     */
    boolean styleOutdated;

    /** Returns whether character is supposed to be part of a word during text navigation. */
    public static boolean isWordChar(char c) {
        // For example 'a', '7' and '_' count as word characters, while '-' and ' ' do not.
        return c == '_' || Character.isLetterOrDigit(c);
    }

    /** Sets up support of context menu. */
    public static void installContextMenu(final StyledText control, final Supplier p) {
        // The provider is fetched on each menu request, so providers added later still take part;
        // a null provider shows no menu.
        control.addListener(SWT.MenuDetect, e -> {
            LineMenuProvider provider = (LineMenuProvider) p.get();
            if (provider == null) {
                return;
            }
            Point point = control.toControl(e.x, e.y);
            int line, offset;
            // A detail of 0 marks a mouse-triggered request; any other value is handled as a
            // keyboard request at the caret.
            if (e.detail == 0) {
                // Mouse
                line = control.getLineIndex(point.y);
                offset = control.getOffsetAtPoint(point);
                // A negative offset means the click hit no character: the offset falls back to the
                // start of the clicked line, or to its end when the click lies to the right of the
                // last character.
                if (offset < 0) {
                    offset =  control.getOffsetAtLine(line);
                    int length = control.getLine(line).length();
                    Point end = control.getLocationAtOffset(offset + length);
                    if (point.x > end.x) {
                        offset += length;
                    }
                }
                Point selection = control.getSelection();
                // Only a click outside the current selection moves the caret, so right-clicking
                // inside a selection keeps it intact for the menu's actions.
                if (offset < selection.x || offset > selection.y) {
                    control.setCaretOffset(offset);
                }
            } else {
                // Keyboard
                offset = control.getCaretOffset();
                line = control.getLineAtOffset(offset);
                IntRange range = Metrics.getVisibleLineRange(control);
                // The menu is moved just below the caret line only when that line is on screen;
                // otherwise the event's own coordinates are kept.
                if (line >= range.start && line <= range.end) {
                    Point location = control.getLocationAtOffset(offset);
                    location.y += control.getLineHeight(offset);
                    point = control.toDisplay(location);
                    e.x = point.x;
                    e.y = point.y;
                }
            }
            final int finalLine = line, finalOffset = offset;
            // A negative offset is passed to the provider as null.
            PopupMenus.showMenuAt(menu -> provider.createMenuItems(finalLine, finalOffset >= 0 ? finalOffset : null, menu), e.x, e.y, control);
        });
    }

    protected LineTextView(@NotNull Composite parent, @NotNull HighlightListener theme, @NotNull TextCommands settings, @NotNull ColorScheme2 colorScheme) {
        this(parent, theme, settings, colorScheme, true, true, true);
    }

    /**
     * @noinspection SwtStyleChecks
     */
    protected LineTextView(@NotNull Composite parent, @NotNull HighlightListener theme, @NotNull TextCommands settings, @NotNull ColorScheme2 colorScheme, boolean hasScrollBars, boolean hasHorizontalScroll, boolean insertSpaceAtTop) {
        super(parent, colorScheme, insertSpaceAtTop);
        this.theme = theme;

        this.settings = settings;
        this.colorScheme = colorScheme;
        this.hasScrollBars = hasScrollBars;
        this.hasHorizontalScroll = hasHorizontalScroll;
        // textWidget and scrollTracker are only assigned in createControl, and the code below uses
        // both right after initialize().
        initialize();
        // The empty widget holds one line, so one null object is added to keep the object list the
        // same length as the widget's line count.
        lines.add(null);
        ColorBinder.register(this, colorScheme);
        Listener h = event -> {
            switch (event.type) {
                case SWT.Resize:
                    redrawText();
                    updateVerticalScroll();
                    updateHorizontalScroll();
                    updateScrollBars();
                    break;
                case SWT.Dispose:
                    if (this.lineMarkers != null) {
                        this.lineMarkers.onShow();
                    }
                    this.theme.onDispose();
                    break;
                case SWT.FocusIn:
                case SWT.FocusOut:
                    // Only the caret line is repainted, with the focused flag true on FocusIn and
                    // false on FocusOut, so its highlight follows the focus.
                    updateLineBackground(getCaretLine(), true, event.type == SWT.FocusIn);
                    break;
            }
        };
        textWidget.addListener(SWT.Resize, h);
        textWidget.addListener(SWT.FocusIn, h);
        textWidget.addListener(SWT.FocusOut, h);
        textWidget.addListener(SWT.Dispose, h);
        new LineBinder().bind(textWidget);
        // the syntax colors: the text is tokenized again on the first request after a change
        textWidget.addLineStyleListener(e -> {
            if (styleState == null) {
                return;
            }
            if (styleOutdated) {
                applyStyle();
            }
            // getColors gets the widget line index and the line length and returns one colour per
            // character, or null for no colouring.
            Color[] colors = styleState.getColors(textWidget.getLineAtOffset(e.lineOffset), e.lineText.length(), colorScheme::getTokenColor);
            List<StyleRange> ranges = new ArrayList<>();
            // Runs of equal colours (compared by reference) become one StyleRange each; for
            // colours [A, A, B] this gives a range of length 2 in A at start 0 and one of length 1
            // in B at start 2. A null array yields no ranges.
            for (int i = 0, start = 0; colors != null && i <= colors.length; i++) {
                if (i > start && (i == colors.length || colors[i] != colors[start])) {
                    ranges.add(new StyleRange(e.lineOffset + start, i - start, colors[start], null));
                    start = i;
                }
            }
            e.styles = ranges.toArray(new StyleRange[0]);
        });
        scrollHelper = new ScrollHelperImpl(textWidget);
        if (hasHorizontalScroll) {
            // Each horizontal scroll repaints the whole client area.
            textWidget.getHorizontalBar().addListener(SWT.Selection, event -> {
                Rectangle bounds = textWidget.getClientArea();
                textWidget.redraw(0, 0, bounds.width, bounds.height, false);
            });
        }
        textWidget.setForeground(colorScheme.getForeground());
        EditorWidget editorCanvas = getEditorWidget();
        editorCanvas.setForeground(theme.getTextForeground());
        editorCanvas.setBackground(theme.getTextBackground());

        // One handler object is registered as scroll, change and selection listener, so it hears
        // all three kinds of event.
        EditorChangeListener listener = new EditorChangeListener(this);
        addScrollListener(listener);
        addChangeListener(listener);
        addSelectionListener(listener);
        addScrollListener(source -> updateScrollBars());
        registerContentListener();
        // The tracker's scroll callback is forwarded to every scroll listener through
        // notifyScrolled.
        scrollTracker.setScrollCallback(() -> notifyScrolled());
        installMenu();
        registerListeners();
        // Created last, once the widget and its content listener exist.
        lineAccess = new EditorActions2(this, textWidget);
    }

    @Override
    @NotNull
    protected final Control createControl(@NotNull Composite parent) {
        // Scroll bars are requested only as the constructor flags ask; the vertical flag and the
        // horizontal flag are independent.
        int style =
                (hasScrollBars ? SWT.V_SCROLL : 0)
                | (hasHorizontalScroll ? SWT.H_SCROLL : 0);
        textWidget = new EditorDocument(parent, style);
        DefaultTextContent.install(textWidget);
        WidgetFactory.applyKeyBindings(textWidget);
        // The tracker is bound to the widget created just above and is later used by
        // ensureLineVisible.
        this.scrollTracker = new ScrollTracker(textWidget);

        // Keep Tab and Shift+Tab inside editable text instead of moving the focus.
        textWidget.addListener(SWT.Traverse, event -> {
            if (!textWidget.getEditable()) {
                return;
            }
            if (event.detail == SWT.TRAVERSE_TAB_NEXT || event.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
                // With Command, Ctrl or Alt held, Tab still moves the focus as usual.
                if ((event.stateMask & (SWT.COMMAND | SWT.CTRL | SWT.ALT)) == 0) {
                    event.doit = false;
                }
            }
        });
        EditorAction.registerAll(textWidget, settings);
        ThemeSupport.setSkin("own", textWidget);
        return textWidget;
    }

    @Override
    @Nullable
    public final Object getItem(int index) {
        // Out-of-range indices give null, just as a line with no associated object does.
        if (index < 0 || index >= lines.size()) {
            return null;
        }
        return lines.get(index);
    }

    @Override
    public final int getSize() {
        return lines.size();
    }

    /**
     * Synchronized together with incrementRevision, so a reader on another thread sees the latest
     * count.
     */
    public final synchronized long getRevision() {
        return revision;
    }

    @Override
    public final void addListener2(@NotNull SourceListener mn) {
        modelListeners.add(mn);
    }

    @Override
    public final void removeListener(SourceListener mn) {
        modelListeners.remove(mn);
    }

    @Override
    public final boolean isChangedSince(@NotNull Object snapshot) {
        // Accepts only the Long produced by takeSnapshot; equals then compares it by value with
        // the autoboxed revision, so a snapshot of 5 against a revision of 6 reports a change.
        Check.isTrue(snapshot instanceof Long);
        return !snapshot.equals(revision);
    }

    @Override
    @NotNull
    public final Object takeSnapshot() {
        return revision;
    }

    /**
     * The view is enabled only when it is both enabled and shown.
     */
    public final void setShown(boolean shown) {
        if (shown == this.shown) {
            return;
        }
        // The superclass state is set to enabled && shown, so hiding a view also disables it.
        this.shown = shown;
        updateEnabledState();
    }

    public final EditorActions getLineAccess() {
        return lineAccess;
    }

    public final void focus() {
        textWidget.setFocus();
    }

    @NotNull
    public final Font getFont() {
        return textWidget.getFont();
    }

    public final void setFont(@Nullable final Font font) {
        // Redraw is paused while the font changes, so the widget repaints once and not for every
        // intermediate layout.
        textWidget.setRedraw(false);
        textWidget.setFont(font);
        if (lineMarkers != null) {
            lineMarkers.onHide();
        }
        textWidget.setRedraw(true);
        // The margin layout, scroll bar and colours depend on line height, so they are refreshed
        // after the font change.
        refreshMargin();
    }

    /**
     * Refreshes the backgrounds of all lines and notifies the selection listeners.
     */
    public final void refreshLines(boolean confirmed) {
        if (textWidget.isDisposed()) {
            return;
        }
        int size = lines.size();
        // The per-line objects and the widget lines must match one to one before every line is
        // repainted.
        Check.assertEquals(size, textWidget.getLineCount());
        for (int i = 0; i < size; i++) {
            refreshLine(i);
        }
        redrawText();
        updateVerticalScroll();
        // The confirmed flag is passed on unchanged as updateAll to each selection listener.
        notifySelectionChanged(confirmed);
    }

    @Nullable
    public LanguageDefinition getStyle() {
        return styleState != null ? styleState.getTokenSet() : null;
    }

    public void setStyle(@Nullable final LanguageDefinition style) {
        // The language is stored on the widget even when colouring is turned off, so code that
        // reads that key still finds it.
        textWidget.setData(CommentAction.LANGUAGE_KEY, style);
        if (!sanityChecks) {
            return;
        }
        // Setting the same token set again keeps the current colorizer and avoids re-tokenizing.
        if (Objects.equals(styleState != null ? styleState.getTokenSet() : null, style)) {
            return;
        }
        styleState = style != null ? new SyntaxColorizer(style) : null;
        applyStyle();
        redrawText();
    }

    public void applyStyle() {
        if (styleState == null) {
            return;
        }
        // The colorizer reads the text through lineAccess, so this call must come after lineAccess
        // exists.
        styleState.load(lineAccess);
        styleOutdated = false;
    }

    public final void setPlaceholder(@NotNull String s) {
        placeholder = s;
    }

    @NotNull
    public final Collection getVisibleLines() {
        int firstLine = Math.max(textWidget.getTopIndex() - 1, 0);
        int clientHeight = textWidget.getClientArea().height;
        int lastLine = textWidget.getLineIndex(clientHeight);
        int size = lastLine - firstLine + 1;
        if (size < 0) {
            return new ArrayList(0);
        }
        List result = new ArrayList(size);
        for (int i = firstLine; i <= lastLine; i++) {
            Object o = lines.get(i);
            if (o != null) {
                result.add(o);
            }
        }
        return result;
    }

    public final void setSelectionMode(@NotNull DiffGranularity granularity) {
        if (selectionMode == granularity) {
            return;
        }
        selectionMode = granularity;
        // The widget accepts edits only when the view is enabled, in CHARACTERS mode and editable;
        // the other two setters apply the same rule.
        textWidget.setEditable(enabled && granularity == DiffGranularity.CHARACTERS && editable);
        updateBackground();
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean b) {
        if (enabled == b) {
            return;
        }
        enabled = b;
        textWidget.setEnabled(b);
        textWidget.setEditable(enabled && selectionMode == DiffGranularity.CHARACTERS && editable);
        // The enabled background is used only when the view is enabled and the mode is not NONE;
        // updateBackground applies the same rule.
        textWidget.setBackground(theme.getBackgroundColor(enabled && selectionMode != DiffGranularity.NONE));
        updateEnabledState();
        refreshAllLines();
    }

    public final boolean isEditable() {
        return editable;
    }

    public final void setEditable(boolean b) {
        if (editable == b) {
            return;
        }
        editable = b;
        textWidget.setEditable(enabled && selectionMode == DiffGranularity.CHARACTERS && editable);
    }

    @NotNull
    public final EditorDocument getTextWidget() {
        return textWidget;
    }

    public final int getTabs() {
        return textWidget.getTabs();
    }

    public final void setTabs(int i) {
        textWidget.setTabs(i);
    }

    /**
     * Assigns new lines.
     * @param fixedDelimiters true value if the given lines already end with their line delimiters
     * @param firstLine objects associated with the lines
     */
    public final void setLines(@NotNull List lines, boolean fixedDelimiters, @NotNull List firstLine, @Nullable LineDecorator is, @Nullable LanguageDefinition style) {
        // Each text line needs exactly one associated object; a mismatch fails before any state is
        // changed.
        Check.isTrue(lines.size() == firstLine.size());
        this.lines.clear();
        this.lines.addAll(firstLine);

        StringBuilder sb = new StringBuilder();
        int linesSize = lines.size();
        // With fixed delimiters, every line except the last must end with a delimiter and the last
        // must not, otherwise BugException is thrown. The first line's delimiter becomes the
        // content delimiter, with "\n" as the fallback when it has none.
        if (fixedDelimiters) {
            String delimiter = "\n";
            for (int i = 0; i < lines.size(); i++) {
                String s = (String) lines.get(i);
                boolean delimited = i < linesSize - 1;
                if (delimited != EolChecker.hasLineDelimiter(s)) {
                    throw new BugException("Invalid line separator at line " + i + " from " + lines.size());
                }
                sb.append(s);
                if (i == 0) {
                    String providedDelimiter = EolChecker.detectDelimiter(s);
                    if (providedDelimiter.length() > 0) {
                        delimiter = providedDelimiter;
                    }
                }
            }
            ((StyledTextModel) textWidget.getContent()).setLineDelimiter(delimiter);
        } else {
            String delimiter = textWidget.getContent().getLineDelimiter();
            for (int i = 0; i < lines.size(); i++) {
                // Without fixed delimiters, each line is normalized, must contain no CR or LF, and
                // lines are joined with the content's current delimiter; ["a", "b"] with "\r\n"
                // becomes "a\r\nb", two widget lines.
                String paragraph = EolChecker.normalize((String) lines.get(i));
                checkLineText(paragraph);
                boolean delimited = i < linesSize - 1;
                sb.append(paragraph);
                if (delimited) {
                    sb.append(delimiter);
                }
            }
        }
        this.fixedDelimiters = fixedDelimiters;
        updating = false;
        try {
            // Clearing the colorizer makes the line-style listener return early, so setText paints
            // the new text without the old colouring.
            styleState = null;
            textWidget.resetLineMarkers();
            textWidget.setText(sb.toString());
            int lineCount = textWidget.getLineCount();
            // The built text must split into exactly as many widget lines as were given; otherwise
            // NamedException is thrown.
            if (lines.size() != lineCount) {
                throw new NamedException("Different line count " + lines.size() + " vs. " + lineCount);
            }
            styleState = style != null ? new SyntaxColorizer(style) : null;
            applyStyle();
            // Markers are applied after the text is in place, so a marker can be set for every new
            // line.
            setLineMarkers(is);
        } finally {
            updating = true;
        }
        scrollHelper.resetPosition();
        // The revision is raised only after the text, style and markers are all set, so snapshots
        // taken earlier report a change.
        incrementRevision();
        updateScrollBars();
        notifyLinesChanged(new LinesChangedEvent(this, true));
        // Checks that the stored object list still has one entry per given line after the
        // listeners have run.
        Check.isTrue(getSize() == lines.size());
        for (SourceListener mn : (List<SourceListener>) modelListeners) {
            mn.onRefreshRequested();
        }
    }

    public final void moveCaretToCenter(int topIndex, int bottomIndex) {
        int newLineIndex = (topIndex + bottomIndex) / 2;
        newLineIndex = Math.min(textWidget.getLineCount() - 1, newLineIndex);
        int position = textWidget.getOffsetAtLine(newLineIndex);
        textWidget.setCaretOffset(position);
    }

    /** Updates layout and colors of the editor widget; called after font or color changes. */
    public final void refreshMargin() {
        EditorWidget c = getEditorWidget();
        c.updateLayout();
        // The vertical bar is shown only when the editor widget reports that it needs one.
        setScrollBarVisible(c.isVerticalScrollBarNeeded());
        c.setForeground(theme.getTextForeground());
        c.setBackground(theme.getTextBackground());
        c.redraw();
        c.update();
    }

    public int getLeftMargin() {
        return this.leftMargin;
    }

    public void setLeftMargin(int width) {
        if (this.leftMargin == width) {
            return;
        }
        this.leftMargin = width;
        redrawText();
    }

    public final void refreshColors() {
        textWidget.setForeground(colorScheme.getForeground());
        refreshMargin();
        updateBackground();
        redrawText();
    }

    public final void redrawText() {
        textWidget.redraw();
    }

    public final void setScrollBarVisible(boolean b) {
        textWidget.getVerticalBar().setVisible(b);
    }

    /**
     * Returns index of the topmost visible line.
     */
    public final int getTopLineIndex() {
        int i = textWidget.getTopIndex();
        int y = textWidget.getLinePixel(i);
        // A positive pixel for the top index means a partly visible line sits above it, so that
        // line is counted too; the result never drops below 0.
        if (y > 0) {
            i--;
        }
        return Math.max(0, i);
    }

    /** Returns index of the bottommost visible line. */
    public final int getBottomLineIndex() {
        // The bottom line is the one under the last pixel row of the client area.
        int bottomPixel = textWidget.getClientArea().height - 1;
        return textWidget.getLineIndex(bottomPixel);
    }

    public final int getTopPixel() {
        return textWidget.getTopPixel();
    }

    public final void ensureLineVisible(int track) {
        // The redraw and scroll updates run only when track returns true.
        if (scrollTracker.track(track)) {
            getEditorWidget().redraw();
            updateScrollBars();
            updateAfterScroll();
        }
    }

    /** Returns the caret offset in the text. */
    public final int getCaretOffset() {
        return textWidget.getCaretOffset();
    }

    protected final void setCaretOffset(int textIndex) {
        textWidget.setCaretOffset(textIndex);
    }

    /** Returns Y pixel of specified line. */
    public final int getLinePixel(int lineIndex) {
        return textWidget.getLinePixel(lineIndex);
    }

    /** Returns line height in pixels. */
    public final int getLinePixelHeight(int lineIndex, boolean constraint) {
        return textWidget.getLinePixelHeight(lineIndex, constraint);
    }

    /**
     * @param absolute true value makes the result relative to the current scroll position
     */
    public final int getLineTopPixel(int lineIndex, boolean absolute) {
        if (lineMarkers == null) {
            // All lines have the same height
            int lineHeight = (lineIndex > 0) ? lineIndex * getLinePixelHeight(0, true) : 0;
            if (absolute) {
                lineHeight -= textWidget.getTopPixel();
            }
            return lineHeight;
        }
        if (absolute) {
            // Do not request offsets beyond end of text widget
            if (lineIndex >= textWidget.getLineCount()) {
                int endOffset = textWidget.getOffsetAtLine(textWidget.getLineCount() - 1);
                return textWidget.getLocationAtOffset(endOffset).y + textWidget.getLineHeight(endOffset);
            }
            return textWidget.getLocationAtOffset(textWidget.getOffsetAtLine(lineIndex)).y;
        }
        // Sum the heights of the previous lines
        int lineHeight = 0;
        for (int i = 0; i < lineIndex; i++) {
            int height = getLinePixelHeight(i, true);
            lineHeight += height;
        }
        return lineHeight;
    }

    /**
     * Returns the number of the line found at specified position.
     * @param position Y pixel relative to visible top of the canvas
     */
    @Nullable
    public final Integer lineIndexAt(int position) {
        final int lineCount = getSize();
        int lineIndex = textWidget.getLineIndex(position);
        // The widget maps a pixel below the text to a line index, so indices at or beyond the line
        // count are reported as null.
        if (lineIndex >= lineCount) {
            return null;
        }
        return lineIndex;
    }

    public final int getLineStartOffset(int lineIndex) {
        Check.isTrue(lineIndex >= 0);
        int lineCount = textWidget.getLineCount();
        Check.isTrue(lineIndex <= lineCount);
        // An index equal to the line count is allowed and maps to the end of the text; for
        // "ab\ncd" index 2 gives 5.
        if (lineIndex == lineCount) {
            return textWidget.getCharCount();
        }
        return textWidget.getOffsetAtLine(lineIndex);
    }

    public final int getMaxTopPixel() {
        // The largest scroll offset; content 900 pixels tall in a 300-pixel client gives 600, and
        // content that fits gives 0.
        return Math.max(0, textWidget.getContentHeight() - textWidget.getClientArea().height);
    }

    public final void addChangeListener(@NotNull LinesChangedListener kw) {
        changeListeners.add(kw);
    }

    public final void addSelectionListener(@NotNull ModelChangeListener2 ky) {
        selectionListeners.add(ky);
    }

    public void removeSelectionListener(ModelChangeListener2 ky) {
        selectionListeners.remove(ky);
    }

    public final void addScrollListener(final ScrollListener ll) {
        scrollListeners.add(ll);
    }

    public final void addDecoration(CaretListener kv) {
        decorations.add(kv);
    }

    @NotNull
    public final HighlightListener getTheme() {
        return theme;
    }

    public final int getClientHeight() {
        return textWidget.getClientArea().height;
    }

    /**
     * Passes search results to the search handler, if any.
     */
    public final void setSearchResults(@Nullable final Iterable lineNumbers, @Nullable final SearchOptions options) {
        SearchHandler handler = getSearchHandler();
        if (handler == null) {
            return;
        }
        // The handler also gets the total line count, so it can place the results relative to the
        // whole text.
        handler.setResults(lines.size(), lineNumbers, options);
    }

    /**
     * Replaces lines from start (inclusive) to end (exclusive) with the given lines.
     */
    public final void replaceLines(int start, int end, @NotNull final String[] lines) {
        if (textWidget.getCharCount() == 0 && start < end) { // an insertion keeps the empty text's line after it (insertLines)
            if (lines.length != 0) {
                // An empty widget has one empty line, so inserting "a\nb" at offset 0 gives
                // exactly two lines with no extra trailing line.
                textWidget.replaceTextRange(0, 0, joinLines(lines));
            }
        } else if (lines.length == 0) {
            deleteLines(textWidget, start, end);
        } else if (start == end) {
            insertLines(start, lines);
        } else {
            int startOffset = textWidget.getOffsetAtLine(start);
            int endOffset = textWidget.getOffsetAtLine(end - 1) + lineAccess.getLine(end - 1).length();
            textWidget.replaceTextRange(startOffset, endOffset - startOffset, joinLines(lines));
        }
    }

    /**
     * Returns texts of lines from start (inclusive) to end (exclusive).
     */
    @NotNull
    public final String[] getLines(int start, int end) {
        Check.isTrue(start >= 0);
        Check.isTrue(end <= textWidget.getLineCount());
        Check.isTrue(start <= end);
        // Each element is line text without its delimiter, read through lineAccess.
        final String[] lines = new String[end - start];
        for (int i = start; i < end; i++) {
            lines[i - start] = lineAccess.getLine(i);
        }
        return lines;
    }

    public final void addMenuProvider(@NotNull final LineMenuProvider p) {
        menuProviders.add(p);
    }

    /**
     * Returns part of view text. The range must be within actual text.
     */
    @NotNull
    public final String getTextRange2(final int start, final int bytes) {
        Check.isTrue(start >= 0);
        Check.isTrue(bytes >= 0);
        // The whole range must lie within the current text; Check rejects anything past the
        // character count.
        Check.isTrue(start + bytes <= textWidget.getCharCount());
        return textWidget.getTextRange(start, bytes);
    }

    public final void replaceText(final int start, final int bytes, @NotNull final String q) {
        Check.isTrue(start >= 0);
        Check.isTrue(bytes >= 0);
        Check.isTrue(start + bytes <= textWidget.getCharCount());
        textWidget.replaceTextRange(start, bytes, q);
    }

    /** Returns the caret line. */
    public final int getCaretLine() {
        return textWidget.getLineAtOffset(textWidget.getCaretOffset());
    }

    public VisibleRegion captureViewPosition() {
        int caretOffset = getCaretOffset();
        int caretLine = lineAccess.getLineAtOffset(caretOffset);
        // Records the top pixel, caret line, caret offset and screen bounds, so both scroll
        // position and caret can be restored.
        return new VisibleRegion(getTopPixel(), caretLine, caretOffset, Metrics.getScreenBounds(textWidget));
    }

    /**
     * Saves view position in order to restore it in {@link #restoreSavedPosition}.
     */
    public final void savePosition() {
        savedPosition = captureViewPosition();
    }

    /** Restores view position previously saved by {@link #savePosition}. */
    public void restorePosition(VisibleRegion p, boolean caret) {
        // The stored top value is passed to ensureLineVisible first, so the view is scrolled
        // before the caret moves.
        ensureLineVisible(p.top);
        if (caret) {
            try {
                // The stored caret offset is clipped to the current text length, in case the text
                // has become shorter since it was saved.
                textWidget.setCaretOffset(Math.min(p.lineHeight, textWidget.getCharCount()));
            } catch (IllegalArgumentException ex) {
                // If the widget still rejects the offset, the caret goes to the start of the saved
                // line, or to the end of the text when that line no longer exists.
                int caretOffset = p.bottom < textWidget.getLineCount() ? textWidget.getOffsetAtLine(p.bottom): textWidget.getCharCount();
                textWidget.setCaretOffset(caretOffset);
            }
        }
    }

    /**
     * Restores view position saved by {@link #savePosition}.
     * @return false if position was not saved
     */
    public final boolean restoreSavedPosition() {
        if (savedPosition == null) {
            return false;
        }
        restorePosition(savedPosition, true);
        // Cleared after use, so a second call returns false until savePosition is called again.
        savedPosition = null;
        return true;
    }

    protected final void remapLines(int start, int end, int newStart) {
        lineAccess.scrollToRange(start, end, newStart);
    }

    /** Attaches the given action to the text widget. */
    public void attachPainter(Action h) {
        ShortcutManager.attach(h, textWidget);
    }

    /** Returns the syntax colorizer, if any. */
    @Nullable
    SyntaxColorizer getStyleState() {
        return styleState;
    }

    /**
     * Returns the token type at the given position, or null if no syntax highlighting is set.
     */
    @Nullable
    public TokenType getStyleAt(int line, int index) {
        return styleState != null ? styleState.tokenAt(line, index) : null;
    }

    /** Returns the line height of the text widget. */
    public int getLineHeight() {
        return textWidget.getLineHeight();
    }

    /**
     * Returns text of line specified, or an empty string for an invalid index.
     * @param lineIndex 0-based line number
     */
    public final String getLineText(int lineIndex) {
        // Indices outside the widget's line range give an empty string instead of an exception.
        if (lineIndex < 0 || lineIndex >= textWidget.getLineCount()) {
            return "";
        }
        return lineAccess.getLine(lineIndex);
    }

    /** Returns the line delimiter of the specified line. */
    public final String getRawLine(int lineIndex) {
        return textWidget.getRawLineText(lineIndex);
    }

    /**
     * Returns text of the line including line delimiter.
     * @param lineIndex 0-based line number
     * @param delimited if not null, [0] is set to whether the line ends with a delimiter
     */
    @NotNull
    public final String getLineWithDelimiter(int lineIndex, @Nullable boolean[] delimited) {
        if (delimited != null) {
            delimited[0] = false;
        }
        int lineCount = textWidget.getLineCount();
        if (lineIndex < 0 || lineIndex >= lineCount) {
            return "";
        }
        // The last line has no delimiter, so its text is returned as it is and the flag stays
        // false.
        if (lineIndex == lineCount - 1) {
            return lineAccess.getLine(lineIndex);
        }
        if (delimited != null) {
            // getRawLineText is used here as the line's delimiter; an empty result leaves the flag
            // false.
            String delimiter = textWidget.getRawLineText(lineIndex);
            delimited[0] = delimiter.length() > 0;
            return lineAccess.getLine(lineIndex) + delimiter;
        }
        int startOffset = textWidget.getOffsetAtLine(lineIndex);
        int endOffset = textWidget.getOffsetAtLine(lineIndex + 1);
        return textWidget.getContent().getTextRange(startOffset, endOffset - startOffset);
    }

    /**
     * Appends a line delimiter at the end of the text if the last line is not empty.
     */
    public final void ensureTrailingLine() {
        int lineCount = getSize();
        if (lineCount == 0) {
            return;
        }
        int x = lineCount - 1;
        int lastLineStart = textWidget.getOffsetAtLine(x);
        int charCount = textWidget.getCharCount();
        // A last line that starts at the character count is empty, so the text already ends with a
        // delimiter.
        if (lastLineStart == charCount) {
            // Empty last line
            return;
        }
        // The delimiter returned for the line before is reused; with only one line the system line
        // separator is appended instead.
        String delimiter = x > 0 ? getRawLine(x - 1) : SystemProperties.lineSeparator;
        textWidget.replaceTextRange(charCount, 0, delimiter);
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Increments the revision and notifies the model listeners.
     */
    public final void refreshAll() {
        incrementRevision();
        notifyModelChanged();
    }

    private void checkLineText(String text) {
        int n = text.length();
        for (int j = 0; j < n; j++) {
            char ch = text.charAt(j);
            // Any CR or LF fails the check, since each string passed here must be a single line.
            Check.isTrue(ch != '\n' && ch != '\r');
        }
    }

    private void updateBackground() {
        textWidget.setBackground(theme.getBackgroundColor(enabled && selectionMode != DiffGranularity.NONE));
        refreshAllLines();
    }

    private void updateEnabledState() {
        super.setShown(enabled && shown);
    }

    final void updateScrollBars() {
        int contentHeight = textWidget.getContentHeight();
        int clientHeight = textWidget.getClientArea().height;
        SearchHandler handler = getSearchHandler();
        // Without a search handler there is nothing to report the visible range to.
        if (handler == null) {
            return;
        }
        if (contentHeight <= clientHeight) {
            // When all content fits, the range is reported as 0 to 0 instead of the real top and
            // bottom lines.
            handler.setVisibleRange(0, 0);
        } else {
            int topIndex = getTopLineIndex();
            int bottomIndex = getBottomLineIndex();
            handler.setVisibleRange(topIndex, bottomIndex);
        }
    }

    private void registerContentListener() {
        textWidget.getContent().addTextChangeListener(new ContentChangeListener(this));
    }

    /** Notifies the model listeners that the content was invalidated. */
    final void notifyModelChanged() {
        for (SourceListener mn : (List<SourceListener>) modelListeners) {
            mn.onInvalidated();
        }
    }

    private void installMenu() {
        // The supplier returns null when no provider is registered, so installContextMenu shows no
        // menu at all.
        installContextMenu(textWidget, () -> {
            if (menuProviders.isEmpty()) {
                return null;
            }
            return (LineMenuProvider) (line, offset, menu) -> {
                for (LineMenuProvider p : (List<LineMenuProvider>) menuProviders) {
                    p.createMenuItems(line, offset, menu);
                }
            };
        });
    }

    private void registerListeners() {
        // One handler serves both caret moves and focus gains.
        CaretEventHandler h = new CaretEventHandler(this);
        textWidget.addListener(ST.CaretMoved, h);
        textWidget.addListener(SWT.FocusIn, h);
    }

    final synchronized void incrementRevision() {
        revision++;
    }

    /** Updates the background of specified line. */
    private void refreshLine(int line) {
        if (textWidget.isDisposed()) {
            return;
        }
        // The caret line is looked up again for each call, so a refresh over all lines highlights
        // only the line that currently holds the caret.
        boolean isCaretLine = line == textWidget.getLineAtOffset(textWidget.getCaretOffset());
        updateLineBackground(line, isCaretLine, textWidget.isFocusControl());
    }

    private void updateLineBackground(int line, boolean isCaretLine, boolean focused) {
        // The theme picks the colour from the line index, this view, the active state, the
        // caret-line flag and the focus.
        Color background = theme.getLineBackground(line, this, enabled && selectionMode != DiffGranularity.NONE, isCaretLine, focused);
        textWidget.setLineBackground(line, 1, background);
    }

    final void refreshAllLines() {
        for (int j = 0; j < textWidget.getLineCount(); j++) {
            refreshLine(j);
        }
    }

    final void notifyLinesChanged(LinesChangedEvent event) {
        for (LinesChangedListener kw : (List<LinesChangedListener>) changeListeners) {
            kw.linesChanged(event);
        }
    }

    private void notifySelectionChanged(boolean updateAll) {
        // New list is needed to prevent ConcurrentModificationException when a listener is added or removed
        for (ModelChangeListener2 ky : new ArrayList<>((List<ModelChangeListener2>) selectionListeners)) {
            ky.onSequenceChanged(this, updateAll);
        }
    }

    final void notifyScrolled() {
        for (ScrollListener ll : (List<ScrollListener>) scrollListeners) {
            ll.scrolled(this);
        }
    }

    private void updateVerticalScroll() {
        int contentHeight = textWidget.getContentHeight();
        int clientHeight = textWidget.getClientArea().height;
        // The limit is the smaller of content and client height; 900 pixels of content in a
        // 300-pixel client gives 300.
        setVerticalScrollLimit(Math.min(contentHeight, clientHeight));
    }

    private void updateHorizontalScroll() {
        int clientWidth = textWidget.getClientArea().width;
        // The horizontal limit is the current client width.
        setHorizontalScrollLimit(clientWidth);
    }

    private void setLineMarkers(@Nullable final LineDecorator is) {
        // The outgoing decorator gets onShow before it is replaced.
        if (this.lineMarkers != null) {
            this.lineMarkers.onShow();
        }
        this.lineMarkers = is;
        if (is != null) {
            is.onRangeChanged(textWidget, colorScheme);
        }
        boolean providersSet = false;
        if (is != null) {
            // Every line gets either the decorator's colour or SWT.NULL, so markers left from the
            // previous text are overwritten.
            for (int i = 0; i < textWidget.getLineCount(); i++) {
                Integer color = is.getLineColor(i);
                if (color != null) {
                    textWidget.setLineMarker(i, color);
                    providersSet = true;
                } else {
                    textWidget.setLineMarker(i, SWT.NULL);
                }
            }
        }
        // When no line received a colour, or there is no decorator, all markers are reset.
        if (!providersSet) {
            textWidget.resetLineMarkers();
        }
        updateScrollBars();
    }

    private void insertLines(int lineIndex, final String[] lines) {
        if (lines == null || lines.length == 0) {
            return;
        }
        String delimiter = textWidget.getContent().getLineDelimiter();
        // At the top, the new lines are followed by a delimiter so the old first line moves down:
        // "a\nb" with ["x"] becomes "x\na\nb".
        if (lineIndex <= 0) {
            textWidget.replaceTextRange(0, 0, joinWithDelimiter(lines, delimiter) + delimiter);
        } else if (lineIndex >= textWidget.getLineCount()) {
            int offset = textWidget.getCharCount();
            textWidget.replaceTextRange(offset, 0, delimiter + joinWithDelimiter(lines, delimiter));
        } else {
            int offset = textWidget.getOffsetAtLine(lineIndex);
            textWidget.replaceTextRange(offset, 0, joinWithDelimiter(lines, delimiter) + delimiter);
        }
    }

    private String joinLines(@NotNull String[] lines) {
        return joinWithDelimiter(lines, textWidget.getContent().getLineDelimiter());
    }

    /**
     * Delimiters go only between items, so ["a", "b"] gives "a" + delimiter + "b" and an empty
     * array gives "".
     */
    private String joinWithDelimiter(@NotNull String[] lines, String delimiter) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String x : lines) {
            if (first) {
                first = false;
            } else {
                sb.append(delimiter);
            }
            sb.append(x);
        }
        return sb.toString();
    }

    /**
     * Deletes lines from start (inclusive) to end (exclusive), clipped to line count,
     * together with one adjacent line delimiter.
     */
    private static void deleteLines(@NotNull final StyledText control, final int start, final int end) {
        Check.isTrue(start <= end);
        if (start == end) {
            return;
        }
        // Empty text has nothing to delete.
        int charCount = control.getCharCount();
        if (charCount == 0) {
            return;
        }
        int first = Math.max(0, start);
        // The end is clipped to the line count, so a range past the last line deletes only up to
        // the real end.
        int second = Math.min(end, control.getLineCount());
        int startOffset = control.getOffsetAtLine(first);
        // endOffset stops before the last deleted line's delimiter; the steps below decide which
        // single delimiter goes with the lines.
        int endOffset = control.getOffsetAtLine(second - 1) + control.getLine(second - 1).length();
        boolean firstLine = first > 0;
        boolean lastLine = second < control.getLineCount();
        // The delimiter before the range is deleted if there is a previous line,
        // otherwise the delimiter after the range if there is a following line.
        if (firstLine) {
            // Always use end of previous line to delete newline char
            startOffset--;
            if (control.getTextRange(startOffset, 1).charAt(0) == '\n') {
                if (startOffset > 0) {
                    if (control.getTextRange(startOffset - 1, 1).charAt(0) == '\r') {
                        startOffset--;
                    }
                }
            }
        } else {
            if (lastLine) {
                if (control.getTextRange(endOffset, 1).charAt(0) == '\r') {
                    if (endOffset + 1 < control.getCharCount()) {
                        if (control.getTextRange(endOffset + 1, 1).charAt(0) == '\n') {
                            endOffset++;
                        }
                    }
                }
                endOffset++;
            }
        }
        // When every line is deleted there is no neighbouring delimiter to remove, so the text
        // becomes empty and one empty line remains.
        control.replaceTextRange(startOffset, endOffset - startOffset, "");
    }
}
