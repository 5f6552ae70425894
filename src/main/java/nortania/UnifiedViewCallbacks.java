/*
 * Answers the colour and label queries of a unified diff view from that view's own state.
 * Backgrounds and side colours come straight from the view's styled text and colour scheme. The
 * borders above and below a change block are found by scanning the view's diff pages for a block
 * that starts at, or ends just after, the queried line. With no diff data loaded the page list is
 * empty, so no line gets a border.
 */
package nortania;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Supplies the colours of the {@link UnifiedDiffView}'s lines: line backgrounds and the borders of its change blocks,
 * whose removed lines are followed by the added ones.
 */
final class UnifiedViewCallbacks implements LJ {
  private final UnifiedDiffView view;

  UnifiedViewCallbacks(@NotNull UnifiedDiffView view) {
    this.view = view;
  }

  @Override
  public Color getBackground(boolean differences) {
    return view.getStyledText().getBackground();
  }

  @Override
  @Nullable
  public Color getLineColor(int line) {
    return view.getLineColor(line);
  }

  @Override
  @Nullable
  public Color getColorBefore(int line, boolean normal) {
    // Pages are scanned in order, and the first block whose left start equals the line decides the
    // colour.
    for (Iterator it = pages().iterator(); it.hasNext(); ) {
      CompactRange change = (CompactRange) it.next();
      if (change.getLeftStart() == line) {
        return colorFor(change);
      }
    }
    return null;
  }

  @Override
  @Nullable
  public Color getColorAfter(int line, boolean normal) {
    for (Iterator it = pages().iterator(); it.hasNext(); ) {
      CompactRange change = (CompactRange) it.next();
      if (change.getEnd(false) == line + 1 && change.getEnd(false) > change.getLeftStart()) {
        return colorFor(change);
      }
    }
    return null;
  }

  /** The unified view has no inner-line differences. */
  @Override
  public List getLineHighlights(int line) {
    return Collections.emptyList();
  }

  @Override
  public boolean isHighlightSupported() {
    return false;
  }

  @Override
  @Nullable
  public String getLabel(EditorDocument note, int line, boolean selected) {
    // Only the selected line gets a label, and its text is passed through TextUtil.emptyToNull.
    return selected ? TextUtil.emptyToNull(note.getLine(line)) : null;
  }

  @Override
  @NotNull
  public Color getLeftBackground() {
    return view.colorScheme.leftColor(false);
  }

  @Override
  @NotNull
  public Color getRightBackground() {
    return view.colorScheme.rightColor(false);
  }

  @NotNull
  private List pages() {
    return view.diffData != null ? view.diffData.getPages() : Collections.emptyList();
  }

  @NotNull
  private Color colorFor(@NotNull CompactRange change) {
    // Added and removed blocks get their own colours; any other type falls back to the changed
    // colour.
    ChangeType type = change.getType();
    if (type == ChangeType.added) {
      return view.colorScheme.addedColor(false);
    }
    if (type == ChangeType.removed) {
      return view.colorScheme.removedColor(false);
    }
    return view.colorScheme.changedColor(false);
  }
}
