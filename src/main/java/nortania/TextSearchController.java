/*
 * Drives a scrolling, selectable text view over a ByteSource, which it reads from the start offset
 * that TextEncoding.detect returns. Decoded lines are cached in the segments index. Each
 * navigation request first tries that cache. On a miss it publishes progress and starts at most
 * one background scan object, and only while pendingTask is null. doWork renders the cached page
 * with selection highlights. Selection ends are stored unordered and sorted by getSelectionBounds
 * on each use. Search, copy and select-all read the cache first and fall back to scans of the raw
 * input, with searches running on executor2.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextSearchController extends AsyncTask {
    static final WordRangeFinder WORD_MATCHER = new WordCharMatcher();

    final OffsetIndex lineTable = new OffsetIndex();

    final TextEncoding document;
    final int originOffset;
    final ByteSource input;
    final Executor executor2;
    private final Listener listener;

    PositionIndex segments = new PositionIndex();
    @NotNull TextPosition selectionStart = new TextPosition(0, 0);
    @NotNull TextPosition selectionEnd = new TextPosition(0, 0);
    @Nullable Runnable pendingTask;
    int pollInterval = 50;

    /**
     * Returns null when TextEncoding.detect yields no result, so callers must null-check.
     * Otherwise the detected encoding and its start offset become document and originOffset.
     */
    public static @Nullable TextSearchController create(ByteSource input, Executor executor) {
        Pair<TextEncoding, Integer> seek = TextEncoding.detect(input);
        if (seek == null) {
            return null;
        }

        return
            new TextSearchController(
                seek.first,
                seek.second,
                input,
                executor
            );
    }

    /**
     * visibleSpan starts at 1 so it is never zero before the first render. length is the byte size
     * of the whole input, including any bytes before documentStart.
     */
    private TextSearchController(@NotNull TextEncoding document, int documentStart, @NotNull ByteSource input, @NotNull Executor executor) {
        this.document = document;
        this.originOffset = documentStart;
        this.input = input;
        this.executor2 = executor;
        visibleSpan = 1;
        length = input.getSize();
        this.listener = new TextSearchListener(this);
    }

    @Override
    public void startTracking(ViewportState executor, TextViewer viewer, long position, Runnable task) {
        super.startTracking(executor, viewer, position, task);
        this.position = originOffset;
        viewer.addListener(SWT.MouseDown, listener);
        viewer.addListener(SWT.MouseUp, listener);
        viewer.addListener(SWT.MouseMove, listener);
        viewer.addListener(SWT.MouseHover, listener);
        viewer.addListener(SWT.KeyDown, listener);
    }

    @Override
    public void stop() {
        // Listeners are removed before super.stop, while viewer is still the viewer they were
        // added to.
        viewer.removeListener(SWT.MouseDown, listener);
        viewer.removeListener(SWT.MouseUp, listener);
        viewer.removeListener(SWT.MouseMove, listener);
        viewer.removeListener(SWT.MouseHover, listener);
        viewer.removeListener(SWT.KeyDown, listener);
        super.stop();
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void moveBy(int lineCount) {
        // A non-negative result means the target offset is already known from cached segments. In
        // that case the jump is immediate and no scan is needed.
        long v = segments.lookupOffsetAt(position, lineCount, visibleLines);
        if (v >= 0) {
            scrollTo(v);
            return;
        }

        // Progress is published even when the request cannot be served yet. A lineCount of zero
        // does nothing beyond this.
        publishProgress();
        if (pendingTask != null) {
            return;
        }

        if (lineCount > 0) {
            new ScrollDownScan(this, lineCount).scheduleScan(position);
        } else if (lineCount < 0) {
            // Scrolling up from originOffset is skipped because no decoded text lies before it.
            if (position == originOffset) {
                return;
            }

            new ScrollUpScan(this, lineCount).scheduleScan(position);
        }
    }

    @Override
    public void moveByPages(int pages) {
        // Pages are converted to lines using the current visibleLines. For example, 2 pages with
        // 30 visible lines moves 60 lines.
        moveBy(pages * visibleLines);
    }

    @Override
    public void moveToStart() {
        scrollTo(originOffset);
    }

    @Override
    public void moveToEnd() {
        // The end of the document is never assumed to be cached, so this always goes through a
        // scan unless one is already pending.
        publishProgress();
        if (pendingTask != null) {
            return;
        }

        new ScrollToEndScan(this).scheduleScan(position);
    }

    private void scrollTo(long scrollOffset) {
        // The second argument to updateProgress is always 0 here.
        updateProgress(scrollOffset, 0);
    }

    @Override
    public void moveToRatio(int numerator, int denominator) {
        // A zero denominator is treated as a request for the start, which also avoids division by
        // zero.
        if (numerator == 0 || denominator == 0) {
            moveToStart();
            return;
        }

        // The target is a byte offset proportional to the whole input. For example, length 1000
        // with 1/4 gives 250. The multiplication is done in long before dividing.
        long v = length * numerator / denominator;
        if (v == position) {
            return;
        }

        // A lookup with a line delta of 0 snaps the raw offset to a cached line start when one is
        // available.
        long v1 = segments.lookupOffsetAt(v, 0, visibleLines);
        if (v1 >= 0) {
            scrollTo(v1);
            return;
        }

        publishProgress();
        if (pendingTask != null) {
            return;
        }

        new JumpToOffsetScan(this, v).scheduleScan(v);
    }

    @Override
    public void setScale(double n3, double n2) {
        // Sets the poll period to roughly 1000 divided by n3, with a floor of 2. For example, n3 =
        // 20 gives 50, n3 = 0.5 truncates to 0 and is raised to 1, giving 1000, and n3 = 1000
        // gives 1, which is raised to 2.
        this.pollInterval = Math.max(2, 1000 / Math.max(1, (int)n3));
        int oldVisibleLines = this.visibleLines;
        super.setScale(n3, n2);
        // A grown page is only rendered directly if the cache already holds visibleLines lines
        // from the current position. Otherwise a scan fills the gap, and the method returns
        // without redrawing.
        if (oldVisibleLines < this.visibleLines && segments.iteratorFromCount(position, this.visibleLines) == null) {
            if (pendingTask == null) {
                new GrowPageScan(this, this.visibleLines).scheduleScan(position);
            }

            return;
        }

        scrollTo(position);
        publishProgress();
        finishStep();
    }

    @Override
    protected void doWork() {
        // One extra line beyond visibleLines is requested, so a partly visible last line is still
        // drawn. A null result means the page is not cached yet.
        Iterator segments = this.segments.iteratorFromCount(position, visibleLines + 1);
        if (segments != null) {
            Pair<TextPosition, TextPosition> range = getSelectionBounds();
            TextPosition selectionStart = range.first;
            TextPosition selectionEnd = range.second;

            List<LineData> lines = new ArrayList<>();
            int index = -1;
            long start = 0;
            long end = 0;

            while (segments.hasNext()) {
                TextSegment segment = (TextSegment)segments.next();
                String text = segment.text;

                if (lines.isEmpty()) {
                    start = segment.start;
                    end = start;
                    // The line number is looked up only for the first line and incremented for
                    // each later one. A negative index marks it unknown and stays negative for the
                    // whole page.
                    index = lineTable.indexOf(start);
                } else if (index >= 0) {
                    index++;
                }

                // selected part of this line

                List<TextRange2> ranges = new ArrayList<>();
                // A line is highlighted when its start offset lies between the ordered selection
                // offsets, inclusive. Only the boundary lines use character indexes, and all other
                // selected lines are highlighted whole.
                if (segment.start >= selectionStart.offset && segment.start <= selectionEnd.offset) {
                    int length = text.length();

                    int selStart = 0;

                    if (segment.start == selectionStart.offset) {
                        selStart = MathUtils.clampInt(0 , selectionStart.charIndex, length);
                    }

                    int selEnd = length;
                    if (segment.start == selectionEnd.offset) {
                        // The end is clamped no lower than selStart, so a range can never be
                        // reversed. Empty ranges are not added.
                        selEnd = MathUtils.clampInt(selStart, selectionEnd.charIndex, length);
                    }

                    if (selStart != selEnd) {
                        ranges.add(new TextRange2(selStart, selEnd));
                    }
                }

                lines.add(new LineData(text, ranges, index));

                // The extra line is drawn but does not extend end. For example, with visibleLines
                // 2 and segments [0,10), [10,25) and [25,40), end becomes 25 and visibleSpan
                // becomes 25.
                if (lines.size() <= visibleLines) {
                    end = segment.end;
                }
            }

            viewer.setLines(lines);
            // The span is kept at least 1 even when every visible line is empty.
            visibleSpan = Math.max(1L, end - start);

            return;
        }

        if (pendingTask == null) {
            new FillPageScan(this).scheduleScan(position);
        }
    }

    public String getTitle() {
        return document.getName();
    }

    /**
     * Text is returned only when both selection ends lie on the same line and both character
     * indexes fit in that line. Any multi-line or out-of-range selection yields the empty string.
     */
    public String getSelectedText() {
        Pair<TextPosition, TextPosition> range = getSelectionBounds();
        TextPosition selectionStart = range.first;
        TextPosition selectionEnd = range.second;

        ValueHolder<String> result = new ValueHolder<>("");

        if (selectionStart.offset == selectionEnd.offset) {
            Iterator segments = this.segments.iteratorFromCount(selectionStart.offset, 1);
            if (segments != null && segments.hasNext()) {
                TextSegment line = (TextSegment)segments.next();
                String text = line.text;
                if (
                    MathUtils.isInRange(
                        0,
                        selectionStart.charIndex,
                        text.length()
                    )
                    &&
                    MathUtils.isInRange(
                        selectionStart.charIndex,
                        selectionEnd.charIndex,
                        text.length()
                    )
                ) {
                    result.getAndSet(
                        text.substring(selectionStart.charIndex, selectionEnd.charIndex)
                    );
                }
            }
        }

        return result.getNonNull();
    }

    /**
     * The ends are stored in the order given. Callers may pass them reversed, because every reader
     * orders them through getSelectionBounds.
     */
    public void setSelection(long startOffset, int startIndex, long endOffset, int endIndex) {
        selectionStart = new TextPosition(startOffset, startIndex);
        selectionEnd = new TextPosition(endOffset, endIndex);
    }

    public void seek(long offset) {
        // When countBetween gives 0 to visibleLines-1, the offset is treated as already on the
        // page and only a redraw happens. Any other count, including a negative one, scrolls to
        // the offset.
        if (
            MathUtils.isInRange(
                0,
                segments.countBetween(offset, position),
                visibleLines - 1
            )
        ) {
            doWork();
        } else {
            scrollTo(offset);
        }
    }

    private Pair<TextPosition, TextPosition> getSelectionBounds() {
        return new Pair<>(minPosition(selectionStart, selectionEnd), maxPosition(selectionStart, selectionEnd));
    }

    /**
     * On a tie, minPosition returns a and maxPosition returns b, so equal positions still yield a
     * valid pair.
     */
    private TextPosition minPosition(TextPosition a, TextPosition b) {
        return compare(a, b) <= 0 ? a : b;
    }

    final TextPosition maxPosition(TextPosition a, TextPosition b) {
        return compare(a, b) <= 0 ? b : a;
    }

    /**
     * Positions are ordered by byte offset first, then by character index within the line.
     */
    private int compare(TextPosition a, TextPosition b) {
        int diff = VersionUtils.compareLongs(a.offset, b.offset);
        if (diff == 0) {
            diff = VersionUtils.compareInts(a.charIndex, b.charIndex);
        }
        return diff;
    }

    public void findMatch(@NotNull MatchListener listener) {
        Pair<TextPosition, TextPosition> range = getSelectionBounds();
        TextPosition selectionStart = range.first;
        TextPosition selectionEnd = range.second;

        TextPosition start = null;
        TextPosition end = null;

        // Searching starts from the selection only when it is a single-line selection on the
        // visible page. Otherwise it starts at the top-left of the page. A non-positive last
        // disables the check against the bottom of the page.
        long last = this.segments.lookupOffset(position, visibleLines);
        if (
            selectionStart.offset != selectionEnd.offset || selectionStart.offset < position
                ||
            (last > 0 && selectionStart.offset > last)
        ) {
            start = new TextPosition(position, 0);
            end = start;
        } else {
            start = selectionStart;
            end = selectionEnd;
        }

        TextPosition finalStart = start;
        TextPosition finalEnd = end;

        Iterator segments = this.segments.iteratorFrom(start.offset);
        if (segments != null) {
            // Only the first line resumes after the current selection end, and later lines are
            // searched from character 0.
            int first = finalEnd.charIndex;
            while (segments.hasNext()) {
                TextSegment line = (TextSegment)segments.next();
                TextRange2 range2 = listener.findMatch(first, line.text);
                if (range2 != null) {
                    listener.onMatch(line.start, range2, false);
                    return;
                }

                first = 0;
            }
        }

        // On a cache miss, a background MatchScan continues from the start line's offset. If that
        // scan leaves the flag unset, a second pass begins from originOffset, unless the search
        // already started at the very beginning. In that case the search finishes.
        executor2.execute(
            () -> {
                BooleanFlag changed = new BooleanFlag();
                new MatchScan(this, input, document, finalEnd, listener, changed).scan(finalEnd.offset);
                if (!changed.getValue()) {
                    runOnExecutor(
                        () -> {
                            if (finalStart.charIndex <= 0 && finalStart.offset <= originOffset) {
                                listener.finish();
                                return;
                            }

                            listener.post(
                                () -> {
                                    scanMatches(listener, finalStart, finalEnd);
                                }
                            );
                        }
                    );
                }
            }
        );
    }

    private void scanMatches(@NotNull MatchListener listener, TextPosition start, TextPosition end) {
        executor2.execute(
            () -> {
                BooleanFlag changed = new BooleanFlag();
                // The second pass starts at originOffset and receives the original start and end.
                // finish is called only if this pass also leaves the flag unset.
                new ForwardMatchScan(this, input, document, listener, start, end, changed).scan(originOffset);
                if (!changed.getValue()) {
                    runOnExecutor(
                        () -> {
                            listener.finish();
                        }
                    );
                }
            }
        );
    }

    public void contributeCopy(MenuBuilder menu) {
        menu.addItem(
            new CopyAction2(this, "Copy")
        );
    }

    final void copySelection() {
        // Copy does nothing before tracking has given this controller a viewer.
        if (viewer == null) {
            return;
        }

        Pair<TextPosition, TextPosition> range = getSelectionBounds();
        TextPosition start = range.first;
        TextPosition end = range.second;

        StringBuilder output = new StringBuilder();
        LineAccumulator accumulator = new LineAccumulator(this, start, output, end);

        // When none of the range is cached, CollectLinesScan reads it from the input synchronously
        // on the calling thread before the clipboard is written. Otherwise only the cached
        // segments are used.
        Iterator segments = this.segments.iteratorBetween(start.offset, end.offset);
        if (segments.hasNext()) {
            do {
                TextSegment segment = (TextSegment)segments.next();
                accumulator.appendLine(segment.start, segment.text);
            } while (segments.hasNext());
        } else {
            new CollectLinesScan(this, input, document, accumulator, end).scan(start.offset);
        }

        SwtThreads.copyToClipboard(output.toString());
    }

    final void reload() {
        if (viewer == null) {
            return;
        }

        TextSegment last = segments.getLast();
        // With the whole document cached, the selection spans from originOffset to the end of the
        // last cached line. An empty cache gives an empty selection at originOffset. Any other
        // case hands the last cached segment to a FindTask on executor2.
        if (segments.isComplete()) {
            setSelection(
                originOffset,
                0,
                last != null ? last.start : originOffset,
                last != null ? last.text.length() : 0
            );
            doWork();
            return;
        }

        executor2.execute(new FindTask(this, last));
    }
}
