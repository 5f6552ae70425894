/*
 * Decides which MergeDiff layout rows stay visible in a compact view. These are the rows covering
 * each diff range plus context, the rows with annotations unless annotations are compacted, and
 * hidden gaps too small to collapse. Every row is visible when compact mode is off or no ranges
 * are given. narrow works on a copy, additionally revealing a line range of one side or of the
 * layout rows, and leaves the original map unchanged.
 */
package nortania;

import java.util.BitSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisibilityMap {
  private final BitSet visibleLines;
  private final MergeDiff layout;
  private final int contextLines;

  public static VisibilityMap computeVisibility(@NotNull MergeDiff layout, @Nullable List ranges, boolean compact, @NotNull CompactSettings settings) {
    if (layout == null) {
      throwNullError(0);
    }

    if (settings == null) {
      throwNullError(1);
    }

    int context = settings.getCompactContext();
    int minSize = settings.getCompactMinSize();

    BitSet visibility = new BitSet(layout.size());
    if (compact && ranges != null && !ranges.isEmpty()) {
      for (DiffRange2 range : (List<DiffRange2>) ranges) {
        int start1 = range.getLeftStart();
        int end1 = range.getLeftEnd();
        int start2 = range.getRightStart();
        int end2 = range.getRightEnd();

        int line1;
        int line2;
        if (end1 < start1) {
          line1 = layout.indexAt(Math.max(0, end1), Side.LEFT);
          line2 = layout.indexAt(Math.min(layout.countLines(Side.LEFT) - 1, start1), Side.LEFT) + 1;
        } else {
          // Otherwise end is inclusive, hence the +1 to get an exclusive row bound.
          line1 = layout.indexAt(start1, Side.LEFT);
          line2 = layout.indexAt(end1, Side.LEFT) + 1;
        }

        int line3;
        int line4;
        if (end2 < start2) {
          line3 = layout.indexAt(Math.max(0, end2), Side.RIGHT);
          line4 = layout.indexAt(Math.min(layout.countLines(Side.RIGHT) - 1, start2), Side.RIGHT) + 1;
        } else {
          line3 = layout.indexAt(start2, Side.RIGHT);
          line4 = layout.indexAt(end2, Side.RIGHT) + 1;
        }

        markVisible(line1, line2, layout.size(), context, minSize, visibility);
        markVisible(line3, line4, layout.size(), context, minSize, visibility);
      }

      // Unless annotations are compacted, each annotated line is kept visible with the same
      // context.
      if (!settings.isCompactAnnotations()) {
        markSide(layout, context, minSize, visibility, Side.LEFT);
        markSide(layout, context, minSize, visibility, Side.RIGHT);
      }
    } else {
      visibility.set(0, layout.size(), true);
    }

    // minSize is stored as contextLines, and narrow later reuses it as its minimum gap size.
    return new VisibilityMap(visibility, layout, minSize);
  }


  private VisibilityMap(BitSet visibleLines, MergeDiff layout, int contextLines) {
    this.visibleLines = visibleLines;
    this.layout = layout;
    this.contextLines = contextLines;
  }

  public boolean isVisible(int index) {
    return this.visibleLines.get(index);
  }

  public VisibilityMap narrow(int start, int end, ViewMode side) {
    int limit;
    if (side == ViewMode.left) {
      limit = this.layout.countLines(Side.LEFT);
    } else if (side == ViewMode.right) {
      limit = this.layout.countLines(Side.RIGHT);
    } else {
      Check.assertTrue(side == ViewMode.unified);
      limit = this.layout.size();
    }

    // The end is clamped to the side's line count before its last line is mapped to a row.
    end = Math.min(end, limit);
    BitSet bits = (BitSet)this.visibleLines.clone();
    int start2;
    int end2;
    if (side == ViewMode.left) {
      start2 = this.layout.indexAt(start, Side.LEFT);
      end2 = this.layout.indexAt(end - 1, Side.LEFT) + 1;
    } else if (side == ViewMode.right) {
      start2 = this.layout.indexAt(start, Side.RIGHT);
      end2 = this.layout.indexAt(end - 1, Side.RIGHT) + 1;
    } else {
      Check.assertTrue(side == ViewMode.unified);
      start2 = start;
      end2 = end;
    }

    // Zero context reveals only the requested rows, but gaps shorter than contextLines next to
    // them are still filled.
    markVisible(start2, end2, this.layout.size(), 0, this.contextLines, bits);
    return new VisibilityMap(bits, this.layout, this.contextLines);
  }


  private static void markVisible(int start, int end, int modelSize, int context, int minSize, BitSet bits) {
    // Context extends context - 1 rows each way. For example, start 10, end 12, context 3 and 100
    // rows set bits 8 up to 14, which is rows 8 to 13; a context of 0 or 1 adds nothing.
    int contextStart = Math.min(start, Math.max(0, start - context + 1));
    int contextEnd = Math.max(end, Math.min(modelSize, end + context - 1));
    // An empty range is widened by one row on each side, within bounds, so it still shows
    // something.
    if (contextStart == contextEnd) {
      if (contextStart > 0) {
        --contextStart;
      }

      if (contextEnd < modelSize) {
        ++contextEnd;
      }
    }

    bits.set(contextStart, contextEnd, true);
    // Also show a hidden gap before/after the range if it is too small to be worth collapsing
    int expandStart = Math.max(0, contextStart - minSize);
    // Fills up to minSize rows before the block when the row just before it is hidden but a
    // visible row lies within that span, or when the block starts within minSize rows of the top.
    // For example, minSize 5 and contextStart 8 fill rows 3 to 7.
    if (contextStart > 0 && !bits.get(contextStart - 1) && anyVisible(expandStart, contextStart, bits) || contextStart < minSize) {
      bits.set(expandStart, contextStart, true);
    }

    int expandEnd = Math.min(modelSize, contextEnd + minSize);
    // Applies the same rule after the block, toward the end of the model.
    if (contextEnd < modelSize - 1 && !bits.get(contextEnd) && anyVisible(contextEnd, expandEnd, bits) || contextEnd > modelSize - minSize) {
      bits.set(contextEnd, expandEnd, true);
    }

  }

  private static boolean anyVisible(int from, int to, BitSet bits) {
    for(int i = from; i < to; ++i) {
      if (bits.get(i)) {
        return true;
      }
    }

    return false;
  }

  private static void markSide(@NotNull MergeDiff layout, int context, int minSize, BitSet visibility, @NotNull Side side) {
    if (layout == null) {
      throwNullError(4);
    }

    if (side == null) {
      throwNullError(5);
    }

    int lines = layout.countLines(side);

    for(int line = 0; line < lines; ++line) {
      int index = layout.indexAt(line, side);
      // Each side line is mapped to its layout row before its annotations are checked.
      if (layout.annotations(index, side).length > 0) {
        markVisible(index, index + 1, layout.size(), context, minSize, visibility);
      }
    }

  }



  /**
   * Always raises IllegalArgumentException; the index only chooses the argument position named in
   * the message.
   */
  private static void throwNullError(int index) {
    Object[] args = new Object[1];
    switch (index) {
      case 1:
        args[0] = "3";
        break;
      case 3:
        args[0] = "1";
        break;
      case 5:
        args[0] = "4";
        break;
      default:
        args[0] = "0";
    }

    String message = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(message);
  }
}
