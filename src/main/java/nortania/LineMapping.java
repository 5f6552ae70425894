/*
 * Combined line view of a comparison. It extends TextContent with arrays that link positions to
 * compact lines, unmodifiable left and right range lists, and a RangeTable that resolves labels to
 * lines. Through PageSource, page count and page size report the left and right index of a
 * position, and getPageEntry classifies a position by which sides it exists on.
 */
package nortania;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LineMapping extends TextContent implements PageSource {
  final int[] compactLines;
  final int[] posToCompactIndex;
  private final @NotNull List leftRanges;
  private final @NotNull List rightRanges;
  final @NotNull RangeTable resolver;

  LineMapping(LineKind[] kinds, int[] lineMap, int[] compactLines, int[] posToCompactIndex, String[] revisionContent, Object[] lineData, @NotNull List leftRanges, @NotNull List rightRanges, @NotNull RangeTable resolver, MergeDiff revision) {
    super(kinds, lineMap, revisionContent, lineData, revision, false);
    this.compactLines = compactLines;
    this.posToCompactIndex = posToCompactIndex;
    this.leftRanges = Collections.unmodifiableList(leftRanges);
    this.rightRanges = Collections.unmodifiableList(rightRanges);
    this.resolver = resolver;
  }

  @Override
  public int getPageCount(int index) {
    return this.getLeftIndex(index);
  }

  @Override
  public int getPageSize(int index) {
    return this.getRightIndex(index);
  }

  @Override
  public SyncSide getPageEntry(int index) {
    int leftIndex = this.getLeftIndex(index);
    int rightIndex = this.getRightIndex(index);
    // With no left ranges, every position counts as both. Otherwise a position present on exactly
    // one side reports that side, and a position missing on both sides also reports both.
    if (this.leftRanges.isEmpty()) {
      return SyncSide.both;
    } else if (leftIndex >= 0) {
      return rightIndex >= 0 ? SyncSide.both : SyncSide.left;
    } else {
      return rightIndex >= 0 ? SyncSide.right : SyncSide.both;
    }
  }

  @Override
  public int indexOf(Label2 location) {
    // Returns the frame's line for a known label, or -1 when the resolver has no frame for it.
    Frame frame = this.resolver.get(location);
    return frame != null ? frame.line : -1;
  }

  @Override
  public @NotNull List getPages() {
    return this.rightRanges;
  }

  @Override
  public @Nullable CompactRange findPageInfo(int index) {
    // Linear scan that returns the first right range whose span, from getLeftStart to
    // getRightStart inclusive, contains index. A range from 4 to 7 matches 4 and 7 but not 8.
    for (CompactRange range : (List<CompactRange>) this.rightRanges) {
      if (index >= range.getLeftStart() && index <= range.getRightStart()) {
        return range;
      }
    }

    return null;
  }
}
