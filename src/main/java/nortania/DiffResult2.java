/*
 * Holds one finished comparison: line content for the left and right sides, a merged line mapping
 * between them, and two change lists, one absolute and one relative. All state is set once in the
 * constructor. A line given on one side goes through applyChange, which builds a Frame with
 * createFrame and then records matching positions in the merged mapping (drawSide) and on the
 * opposite side (drawAtEnd). A line given on the merged view goes through applyChangeAt, which
 * records positions on both sides through drawAtStart.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DiffResult2 implements DiffModel2 {
  final FileContents fileContents;
  final ChangeGroup settings;
  private final @NotNull LanguageDefinition sourceInfo;
  final MergeDiff textContext;
  final @NotNull FileMetadata metadata;
  final int version;
  private final boolean ignoreLineEndings;
  private final boolean ignoreSpaces;
  private final @Nullable String eol;
  private final @Nullable String mode;
  private final @Nullable String note;
  final SideTextContent leftLines;
  final SideTextContent rightLines;
  private final @NotNull List absoluteEntries;
  private final @NotNull List relativeEntries;
  final @NotNull LineMapping lineMapping;
  final @Nullable OptionsBuilder leftAnnotator;
  final @Nullable OptionsBuilder rightAnnotator;
  final @NotNull VisibilityMap lineFormat;
  final @NotNull ComparisonSettings painter;

  DiffResult2(@NotNull FileContents fileContents, @NotNull ChangeGroup settings, @NotNull LanguageDefinition sourceInfo, @NotNull MergeDiff textContext, @NotNull FileMetadata metadata, int version, boolean ignoreLineEndings, boolean ignoreSpaces, boolean unusedFlag, @Nullable String eol, @Nullable String mode, @Nullable String note, @NotNull List absoluteEntries, @NotNull List relativeEntries, @NotNull SideTextContent leftLines, @NotNull SideTextContent rightLines, @NotNull LineMapping lineMapping, @Nullable OptionsBuilder leftOptions, @Nullable OptionsBuilder rightOptions, @NotNull VisibilityMap lineFormat, @NotNull ComparisonSettings painter) {
    super();
    this.fileContents = fileContents;
    this.settings = settings;
    this.sourceInfo = sourceInfo;
    this.textContext = textContext;
    this.metadata = metadata;
    this.version = version;
    this.ignoreLineEndings = ignoreLineEndings;
    this.ignoreSpaces = ignoreSpaces;
    this.eol = eol;
    this.mode = mode;
    this.note = note;
    this.leftLines = leftLines;
    this.rightLines = rightLines;
    this.absoluteEntries = absoluteEntries;
    this.relativeEntries = relativeEntries;
    this.lineMapping = lineMapping;
    // withOptions receives this object before lineFormat and painter are assigned, so moving these
    // two lines below those assignments changes what withOptions can read from it.
    this.leftAnnotator = leftOptions != null ? leftOptions.withOptions(this) : null;
    this.rightAnnotator = rightOptions != null ? rightOptions.withOptions(this) : null;
    this.lineFormat = lineFormat;
    this.painter = painter;
  }

  @Override
  public String toString() {
    return this.fileContents + " (version=" + this.version + ")";
  }

  public SideTextContent getLines(@NotNull Side side) {
    return side.isLeft() ? this.leftLines : this.rightLines;
  }

  public @NotNull LineMapping getLineMapping() {
    return this.lineMapping;
  }

  @Override
  public @NotNull List getChanges(boolean absolute) {
    return absolute ? this.absoluteEntries : this.relativeEntries;
  }

  @Override
  public void appendTo(StringBuilder sb) {
    // Nothing is appended when eol, mode and note are all null. A comma goes only between parts
    // that are present, so eol "LF", no mode and note "n" give " (EOL: LF, n)".
    if (this.eol != null || this.mode != null || this.note != null) {
      sb.append(" (");
      if (this.eol != null) {
        sb.append("EOL: ");
        sb.append(this.eol);
      }

      if (this.mode != null) {
        if (this.eol != null) {
          sb.append(", ");
        }

        sb.append("Mode: ");
        sb.append(this.mode);
      }

      if (this.note != null) {
        if (this.eol != null || this.mode != null) {
          sb.append(", ");
        }

        sb.append(this.note);
      }

      sb.append(")");
    }
  }

  @Override
  public void applyChange(@NotNull Side side, Label2 location, int line, boolean absolute) {
    SideTextContent lines = side.isLeft() ? this.leftLines : this.rightLines;
    // A relative line must be below the side's line count, while an absolute line must be a valid
    // index into rightCompactMap. Any other value, negatives included, throws before any entry is
    // recorded.
    if (!absolute && line >= 0 && line < lines.getSize() || absolute && line >= 0 && line < lines.rightCompactMap.length) {
      // The frame is built from this side's own maps and range table, and then projected onto the
      // merged view and onto the other side.
      Frame frame = this.createFrame(location, line, absolute, lines.rightCompactMap, lines.leftCompactMap, lines.rangeIndex);
      this.drawSide(location, frame, side);
      this.drawAtEnd(location, frame, side);
    } else {
      throw new NamedException("out-of-bounds;isLeft=" + side + ";line=" + line + ";isAbsolute=" + absolute + ";lineCount=" + lines.getSize() + ";posToCompactIndex.length=" + lines.rightCompactMap.length);
    }
  }

  @Override
  public void applyChangeAt(Label2 location, int line, boolean absolute) {
    // The bounds check mirrors applyChange, but against the merged mapping, and it fails through
    // Check instead of throwing NamedException.
    Check.assertTrue(!absolute && line >= 0 && line < this.lineMapping.getSize() || absolute && line >= 0 && line < this.lineMapping.posToCompactIndex.length);
    Frame frame = this.createFrame(location, line, absolute, this.lineMapping.posToCompactIndex, this.lineMapping.compactLines, this.lineMapping.resolver);
    this.drawAtStart(location, frame, Side.LEFT);
    this.drawAtStart(location, frame, Side.RIGHT);
  }

  @Override
  public @Nullable OptionsBuilder findLine(@NotNull Side side) {
    return side.isLeft() ? this.leftAnnotator : this.rightAnnotator;
  }

  @Override
  public boolean hasChanges() {
    // Returns true when either ignore flag was set at construction.
    return this.ignoreLineEndings || this.ignoreSpaces;
  }

  @Override
  public boolean isEmpty() {
    // Reports the conflict flag of the file contents.
    return this.fileContents.conflict;
  }

  public FileContents getFileContents() {
    return this.fileContents;
  }

  private Frame createFrame(Label2 label, int line, boolean absolute, int[] posToCompactIndex, int[] compactLines, RangeTable ranges) {
    // For an absolute line the frame index is looked up in posToCompactIndex, and for a relative
    // line it is the line itself.
    int index = absolute ? posToCompactIndex[line] : line;
    int skipped = 0;
    int compactLine = 0;

    // walk back to the nearest line with a compact index, counting the lines passed
    for(int current = line; current >= 0; --current) {
      compactLine = absolute ? line : compactLines[current];
      if (compactLine >= 0) {
        break;
      }

      ++skipped;
    }

    // If no earlier line has a compact entry, compactLine stays negative and this check fails.
    Check.assertTrue(compactLine >= 0);
    return ranges.createEntry(label, index, compactLine, skipped);
  }

  private void drawSide(Label2 label, Frame range, @NotNull Side side) {
    int sideIndex = this.textContext.indexAt(range.index, side);
    Check.assertTrue(sideIndex >= 0);
    // The side index is resolved to a common line, and that line's compact position in the merged
    // mapping is the starting point.
    int commonIndex = this.textContext.findCommonLine(sideIndex, true);
    Check.assertTrue(commonIndex >= 0);
    int compactLine = this.lineMapping.posToCompactIndex[commonIndex];
    int remaining = range.count;
    int steps = 0;

    // Moves forward while the next merged compact entry is -1, taking at most range.count steps
    // and never going past the last entry. With count 2 and three -1 entries ahead, steps is 2.
    while(compactLine < this.lineMapping.compactLines.length - 1 && remaining > 0 && this.lineMapping.compactLines[compactLine + 1] == -1) {
      ++compactLine;
      --remaining;
      ++steps;
    }

    this.lineMapping.resolver.createEntry(label, compactLine, commonIndex, steps);
  }

  private void drawAtStart(Label2 label, Frame range, @NotNull Side side) {
    // Starts from the frame's common index and draws on the given side.
    this.drawAt(label, range, this.textContext.commonIndex(range.index), side);
  }

  private void drawAtEnd(Label2 label, Frame range, @NotNull Side side) {
    // Starts from the frame's position on the given side and draws on the opposite side.
    this.drawAt(label, range, this.textContext.indexAt(range.index, side), side.opposite());
  }

  private void drawAt(Label2 label, Frame range, int from, @NotNull Side side) {
    Check.assertTrue(from >= 0);
    SideTextContent lines = side.isLeft() ? this.leftLines : this.rightLines;
    // The third argument is true only when drawing on the right side.
    int sideLine = this.textContext.findLine(from, side, side.isRight());
    Check.assertTrue(sideLine >= 0);
    // rightCompactMap turns the side line into a compact index, and leftCompactMap is then scanned
    // from that index, the same way drawSide scans the merged mapping.
    int compactLine = lines.rightCompactMap[sideLine];
    int remaining = range.count;
    int steps = 0;

    // advance over the following lines that have no compact entry
    while(compactLine < lines.leftCompactMap.length - 1 && remaining > 0 && lines.leftCompactMap[compactLine + 1] == -1) {
      ++compactLine;
      --remaining;
      ++steps;
    }

    lines.rangeIndex.createEntry(label, compactLine, sideLine, steps);
  }

  @Override
  public @NotNull PageSource getRange() {
    // The merged line mapping doubles as the page source.
    return this.getLineMapping();
  }

  @Override
  public HashableContent findModel(@NotNull Side side) {
    // Returns the same side content that getLines picks.
    return this.getLines(side);
  }
}
