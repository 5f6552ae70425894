/*
 * Turns left and right change data from a three-way merge into per-line pane states on three text
 * views. If the model lacks a list, start applies empty data at once. Otherwise it queues a
 * MergeBlocks task, and SessionListener feeds that task's result back into apply on the SWT
 * thread, dropping results from any task other than currentTask. apply aligns the changes and
 * walks them in order. Each change range gets one base AncestorPane, linked to a MergePane on each
 * side. Gaps between changes are marked EQUAL, result text is written into the blocks, and onDone
 * runs last.
 */
package nortania;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MergeSession {

  @NotNull
  private final nortania.MergeSession2 model;
  /**
   * Wraps the caller's Executor in a TaskQueue, so that cancel can drop everything queued at once.
   */
  @NotNull
  private final TaskQueue2 executor;
  @NotNull
  private final nortania.MergeCallback callback;
  @NotNull
  private final Runnable onDone;
  final DisposeCheck context;
  /**
   * The latest task started; SessionListener discards any result whose task is not this one.
   */
  MergeBlocks currentTask;

  public MergeSession(@NotNull nortania.MergeSession2 model, @NotNull nortania.MergeCallback callback,
                      @NotNull Runnable onDone, @NotNull Executor executor, DisposeCheck context) {
    this.model = model;
    this.callback = callback;
    this.onDone = onDone;
    this.context = context;
    this.executor = new TaskQueue(executor);
  }

  public void start(Environment2 environment) {
    SwtThreads.checkSwtThread();

    synchronized (this) {
      // If any list is unset, no task is queued. apply runs here with empty data and no result
      // parts, which also leaves redraw switched off.
      if (!model.isLeftListSet() || !model.isRightListSet() || !model.isBaseListSet()) {
        apply(new ArrayList<>(), new ArrayList<>(), null, null, environment);
        return;
      }
      MergeCallback2 cb = new SessionListener(this, environment);
      currentTask = new MergeBlocks(model, callback, cb, environment);
    }
    executor.submit(currentTask);
  }

  public synchronized void cancel() {
    // Cancels everything queued, not only currentTask, and leaves currentTask set.
    executor.cancelAll();
  }

  final void apply(List leftData, List rightData, @Nullable MergeResultPart leftResult, @Nullable MergeResultPart rightResult, Environment2 environment) {
    // Must run on the SWT thread, and does nothing once any model part is disposed.
    SwtThreads.checkSwtThread();
    if (model.isAnyDisposed()) return;

    SyntaxAttribute leftPane = model.getLeftPane();
    SyntaxAttribute rightPane = model.getRightPane();
    SyntaxAttribute basePane = model.getBasePane();
    TextLinesAdapter left = model.getLeftBlocks();
    TextLinesAdapter right = model.getRightBlocks();
    TextLinesAdapter base = model.getBaseBlocks();

    leftPane.reset();
    rightPane.reset();
    basePane.reset();

    List<MergeChange> changes = ChangeAligner.align(leftData, rightData);
    int prevL = -1, prevR = -1, prevB = -1;
    ConflictDetector conflicts = new ConflictDetector(left, right, environment);
    Set<Integer> leftChanges = new HashSet<>();
    Set<Integer> rightChanges = new HashSet<>();
    Set<Integer> baseChanges = new HashSet<>();
    for (MergeChange change : changes) {
      int leftStart = change.getLeftRange().start;
      int leftEnd = change.getLeftRange().end;
      int rightStart = change.getRightRange().start;
      int rightEnd = change.getRightRange().end;
      int baseStart = change.getBaseRange().start;
      int baseEnd = change.getBaseRange().end;

      clearStale(model, leftStart, baseStart, rightStart, prevL, prevB, prevR, left, base, right);

      // A change is a conflict only when both sides changed and the detector reports their ranges
      // as conflicting.
      boolean conflict = conflicts.isConflict(change.getLeftRange(), change.getRightRange());
      boolean bothChanged = change.isLeftChanged() && change.isRightChanged();
      boolean isConflict = bothChanged && conflict;
      AncestorPane ancestorPane = new AncestorPane(basePane, resolveState(change, isConflict));
      for (int i = baseStart; i <= baseEnd; i++) {
        ((MergeBlock) Check.requireNonNull(base.getItem2(i))).setAncestorPane(ancestorPane);
      }
      prevB = baseEnd;

      MergePane leftPaneBlock = new MergePane(leftPane, resolveSide(change, true, isConflict));
      leftPaneBlock.setAncestorPane(ancestorPane);
      for (int i = leftStart; i <= leftEnd; i++) {
        ((MergeBlock) Check.requireNonNull(left.getItem2(i))).setPane(leftPaneBlock);
      }
      prevL = leftEnd;

      MergePane rightPaneBlock = new MergePane(rightPane, resolveSide(change, false, isConflict));
      rightPaneBlock.setAncestorPane(ancestorPane);
      for (int i = rightStart; i <= rightEnd; i++) {
        ((MergeBlock) Check.requireNonNull(right.getItem2(i))).setPane(rightPaneBlock);
      }
      prevR = rightEnd;

      ancestorPane.linkPanes(leftPaneBlock, rightPaneBlock);

      if (bothChanged) {
        for (int i = leftStart; i <= leftEnd; i++) {
          leftChanges.add(i);
        }
        for (int i = rightStart; i <= rightEnd; i++) {
          rightChanges.add(i);
        }
        for (int i = baseStart; i <= baseEnd; i++) {
          baseChanges.add(i);
        }
      }
    }
    clearStale(model, left.getSize(), base.getSize(), right.getSize(),
        prevL, prevB, prevR, left, base, right);
    if (leftResult != null) {
      leftResult.apply((line, content) -> {
        MergeBlock block = (MergeBlock) Check.requireNonNull(left.getItem2(line));
        block.setLines(content);
      }, (line, content) -> {
        MergeBlock block = (MergeBlock) Check.requireNonNull(base.getItem2(line));
        block.setLines(content);
      }, left.getSize(), base.getSize());
    }
    if (rightResult != null) {
      rightResult.apply((line, content) -> {
        MergeBlock block = (MergeBlock) Check.requireNonNull(right.getItem2(line));
        block.setLines(content);
      }, (line, content) -> {
        MergeBlock block = (MergeBlock) Check.requireNonNull(base.getItem2(line));
        // The right part writes a base block only if the content is non-null or the block has no
        // pane. A null for a block that has a pane leaves its text in place.
        if (content != null || block.getPane() == null) {
          block.setLines(content);
        }
      }, right.getSize(), base.getSize());
    }
    // Redraw is turned on only when at least one result part was supplied; if both are null, all
    // three views get setRedraw(false).
    boolean incremental = leftResult != null || rightResult != null;
    left.setRedraw(incremental);
    right.setRedraw(incremental);
    base.setRedraw(incremental);

    onDone.run();
  }

  // Marks the lines between the previous change and the next one as equal.
  private static void clearStale(MergeSession2 model, int leftStart, int baseStart, int rightStart,
                                 int leftEnd, int baseEnd, int rightEnd,
                                 TextLinesAdapter left, TextLinesAdapter base, TextLinesAdapter right) {
    if (!(leftStart > leftEnd + 1 || rightStart > rightEnd + 1 || baseStart > baseEnd + 1)) {
      return;
    }

    SyntaxAttribute leftPane = model.getLeftPane();
    SyntaxAttribute rightPane = model.getRightPane();
    SyntaxAttribute basePane = model.getBasePane();

    AncestorPane ancestorPane = new AncestorPane(basePane, DiffStatus.EQUAL);
    for (int i = baseEnd + 1; i < baseStart; i++) {
      // Null blocks are skipped, and the text of each gap line is cleared with setLines(null).
      MergeBlock block = (MergeBlock) base.getItem2(i);
      if (block != null) {
        block.setAncestorPane(ancestorPane);
        block.setLines(null);
      }
    }

    MergePane leftPaneBlock = new MergePane(leftPane, DiffStatus.EQUAL);
    for (int i = leftEnd + 1; i < leftStart; i++) {
      MergeBlock block = (MergeBlock) left.getItem2(i);
      if (block != null) {
        block.setPane(leftPaneBlock);
        block.setLines(null);
      }
    }

    MergePane rightPaneBlock = new MergePane(rightPane, DiffStatus.EQUAL);
    for (int i = rightEnd + 1; i < rightStart; i++) {
      MergeBlock block = (MergeBlock) right.getItem2(i);
      if (block != null) {
        block.setPane(rightPaneBlock);
        block.setLines(null);
      }
    }

    ancestorPane.linkPanes(leftPaneBlock, rightPaneBlock);
    leftPaneBlock.setAncestorPane(ancestorPane);
    rightPaneBlock.setAncestorPane(ancestorPane);
  }

  /**
   * If both sides changed, the state is CONFLICTED when flagged; otherwise the left range decides.
   * If one side changed, that side decides. If neither changed, the state is EQUAL.
   */
  private static DiffStatus resolveState(MergeChange change, boolean isConflict) {
    if (change.isLeftChanged() && change.isRightChanged()) {
      return isConflict ? DiffStatus.CONFLICTED : stateFor(change, true);
    }
    if (change.isLeftChanged()) {
      return stateFor(change, true);
    }
    if (change.isRightChanged()) {
      return stateFor(change, false);
    }
    return DiffStatus.EQUAL;
  }

  /**
   * An unchanged side is EQUAL. A changed side gets the shared state mirrored, so a change that is
   * ADDED on the base shows as REMOVED on that side, and the reverse.
   */
  private static DiffStatus resolveSide(MergeChange change, boolean left, boolean isConflict) {
    boolean changed = left ? change.isLeftChanged() : change.isRightChanged();
    if (!changed) return DiffStatus.EQUAL;
    DiffStatus state = resolveState(change, isConflict);
    return mirrorState(state);
  }

  /**
   * The side range is checked first. An empty side range (start > end, such as 4..3) gives ADDED;
   * otherwise an empty base range gives REMOVED, and two non-empty ranges give CHANGED.
   */
  private static DiffStatus stateFor(MergeChange change, boolean left) {
    LineRange range = left ? change.getLeftRange() : change.getRightRange();
    LineRange base = change.getBaseRange();
    if (range.start > range.end) {
      return DiffStatus.ADDED;
    }
    if (base.start > base.end) {
      return DiffStatus.REMOVED;
    }
    return DiffStatus.CHANGED;
  }

  /**
   * Swaps ADDED and REMOVED and keeps CHANGED and CONFLICTED. resolveSide only passes states of a
   * changed side, which are always one of these four, so the throw is not reached from there.
   */
  private static DiffStatus mirrorState(DiffStatus state) {
    if (state.isAdded()) return DiffStatus.REMOVED;
    if (state.isRemoved()) return DiffStatus.ADDED;
    if (state.isChanged()) return DiffStatus.CHANGED;
    if (state.isConflicted()) return DiffStatus.CONFLICTED;
    throw new UnknownValueException();
  }
}
