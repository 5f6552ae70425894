/*
 * Computes a character-level diff of two inputs and sorts the resulting changes into per-line
 * buckets for each side. compare tokenizes both inputs and runs LcsSolver under a CancelCheck2
 * that can abort oversized runs. The blocks then pass through FileComparator.buildChanges,
 * remapToLines, optional trimming and BlockFilter. Each surviving block becomes a pair of linked
 * HunkBuilders whose ChangeBlocks go into the bucket of the line they fall on.
 */
package nortania;

import com.miratra.io.CancelledException2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileComparator2 implements ComparisonAlgorithm {
  private static final Logger LOG = Log2.getLogger("sc.filecompare");
  private final boolean ignoreWhitespace, shift, trim, eolsRelevant;
  private final double thresholdChange;
  private final int thresholdMinLines, thresholdSmallIdenticalEqual, thresholdSmallIdenticalDifferent, smallIdenticalNeighbourhoodSize;
  public FileComparator2(boolean ignoreWhitespace, boolean shift, boolean trim,
    boolean eolsRelevant, double thresholdChange, int thresholdMinLines,
    int thresholdSmallIdenticalEqual, int thresholdSmallIdenticalDifferent,
    int smallIdenticalNeighbourhoodSize) {
      this.ignoreWhitespace = ignoreWhitespace;
      this.shift = shift;
      this.trim = trim;
      this.eolsRelevant = eolsRelevant;
      this.thresholdChange = thresholdChange;
      this.thresholdMinLines = thresholdMinLines;
      this.thresholdSmallIdenticalEqual = thresholdSmallIdenticalEqual;
      this.thresholdSmallIdenticalDifferent = thresholdSmallIdenticalDifferent;
      this.smallIdenticalNeighbourhoodSize = smallIdenticalNeighbourhoodSize;
  }
  @Override
  public @Nullable ComparisonResult2 compare(final @NotNull DiffInput left, final @NotNull DiffInput right, 
      final @NotNull CancelCheck monitor) {
    // The second element holds the token indices that may be ignored, and the binary search below
    // needs them sorted ascending; a null pair on either side makes compare return null.
    final Pair<TokenSequence, int[]> pair1 = left.toDiffInput();
    final Pair<TokenSequence, int[]> pair2 = right.toDiffInput();
    if(pair1 == null || pair2 == null) return null;
    // No token is ignorable unless ignoreWhitespace is set; otherwise a token is ignorable when
    // its index appears in its own side's array, and the identity check on id picks that side.
    final ComparisonPair pair = new ComparisonPair(pair1.first, pair2.first, (text, index, start, end, id) -> {
      if(!this.ignoreWhitespace) return false;
      return Arrays.binarySearch(id == pair1.first ? pair1.second : pair2.second, index) >= 0;
    });
    
    final IndexedLineSequence sequence = pair.getSequence();
    final IdentityDiffSource identitySource = new IdentityDiffSource(sequence);
    final LcsOptions options = new LcsOptions(true);
    final CancelCheck2 check2 = new CancelCheck2(this, monitor);
    List<DiffBlock> blocks;
    try {
      blocks = LcsSolver.solve(sequence, identitySource, options, check2);
    }
    catch(CancelledException2 e) {
      // CancelledException2 here means check2's size budget ran out; polling the monitor lets a
      // pending cancellation be reported through it, and otherwise the comparison yields null.
      monitor.checkCancelled();
      return null;
    }
    
    List<DiffBlock> lineBlocks = FileComparator.buildChanges(blocks, pair, this.ignoreWhitespace, !this.ignoreWhitespace);
    // From here on, block bounds are inclusive character offsets into each view's text, which
    // later steps read with charAt.
    List<DiffBlock> remapped = remapToLines(lineBlocks, pair.getLeftView(), pair.getRightView());
    if(trim) {
      remapped = trimBlocks(remapped, pair.getLeftView(), pair.getRightView());
    }
    List<DiffBlock> blockList = BlockFilter.filter(remapped);
    // Trimming runs again on the filter's output, so any block the filter produced or reshaped
    // also loses its shared edges.
    if(trim) {
      blockList = trimBlocks(blockList, pair.getLeftView(), pair.getRightView());
    }
    
    final SideView leftView = pair.getLeftView(), rightView = pair.getRightView();
    final List<HunkBuilder> leftBlocks = new ArrayList<>(), rightBlocks = new ArrayList<>();
    final List<ChangeBlock>[] leftList = createBuckets(left.getLineCount());
    final List<ChangeBlock>[] rightList = createBuckets(right.getLineCount());
    DiffBlock previous = null;
    LineCounter leftLine = new LineCounter(leftView.getText());
    LineCounter rightLine = new LineCounter(rightView.getText());
    for(DiffBlock block : blockList) {
      // blocks must be strictly ordered; otherwise report both inputs with the settings
      if(previous != null && block.getLeftStart() <= previous.getLeftStart()
      && (block.getLeftStart() != previous.getLeftStart() || previous.getLeftLength() != 0
          || block.getRightLength() <= 0 && previous.getRightLength() <= 0)) {
        // The detail text carries both inputs' lines and the settings string.
        final String settings = "ignoreWhitespace=" + this.ignoreWhitespace + ";"
          + "shift=" + shift + ";"
          + "trim=" + trim + ";"
          + "eolsRelevant=" + this.eolsRelevant + ";"
          + "thresholdChange=" + thresholdChange + ";"
          + "thresholdMinLines=" + thresholdMinLines + ";"
          + "thresholdSmallIdenticalEqual=" + thresholdSmallIdenticalEqual + ";"
          + "thresholdSmallIdenticalDifferent=" + thresholdSmallIdenticalDifferent + ";"
          + "smallIdenticalNeighbourhoodSize=" + smallIdenticalNeighbourhoodSize + ";";
        throw new NamedException("lastBlock3;" + settings,
            "LEFT\n" + left.lines + "\nRIGHT\n" + right.lines + "\n" + settings
        );
      }
      previous = block;
      final int blockStartLeft = block.getLeftStart();
      // Adding one turns the inclusive end into an exclusive end; an empty side, remapped with end
      // = start - 1, ends up with begin == end, which buildBlock treats as an insertion point.
      final int blockEndLeft = block.getLeftEnd() + 1;
      final int blockStartRight = block.getRightStart();
      final int blockEndRight = block.getRightEnd() + 1;
      // A side counts as an ignorable change only when line endings are not relevant and its range
      // holds an EOL character.
      final boolean leftIgnorableChange = hasIgnorableChange(blockStartLeft, blockEndLeft, !this.eolsRelevant, leftView);
      final boolean rightIgnorableChange = hasIgnorableChange(blockStartRight, blockEndRight, !this.eolsRelevant, rightView);
      final HunkBuilder leftB = buildBlock(leftList, blockStartLeft, blockEndLeft, leftIgnorableChange, leftLine);
      final HunkBuilder rightB = buildBlock(rightList, blockStartRight, blockEndRight, 
          rightIgnorableChange, rightLine);
      leftBlocks.add(leftB);
      rightBlocks.add(rightB);
      leftB.link(rightB);
    }
    // Each bucket must hold only ChangeBlocks whose index matches that bucket.
    verifyBuckets(leftList);
    verifyBuckets(rightList);
    return new ComparisonResult2(leftList, rightList);
  }
  /**
   * Converts each block's indices into inclusive character offsets using the view's line start and
   * line end offsets, and keeps the tag.
   */
  private static List<DiffBlock> remapToLines(List<DiffBlock> blocks, SideView leftView, SideView rightView) {
    List<DiffBlock> mapped = new ArrayList<>();
    for(DiffBlock block : blocks) {
      final int leftStart = block.getLeftStart();
      final int leftEnd = block.getLeftEnd();
      final int rightStart = block.getRightStart();
      final int rightEnd = block.getRightEnd();
      final int startLine = leftView.lineStartOffset(leftStart);
      // A side whose end lies before its start is empty, and its end is set one below the start
      // offset so that it stays zero-length at that point.
      final int endLine = leftEnd >= leftStart ? leftView.lineEndOffset(leftEnd) - 1 : startLine - 1;
      final int startLine2 = rightView.lineStartOffset(rightStart);
      final int endLine2 = rightEnd >= rightStart ? rightView.lineEndOffset(rightEnd) - 1 : startLine2 - 1;
      DiffBlock lineBlock = new DiffBlock(block.getTag(), startLine, endLine, startLine2, endLine2);
      mapped.add(lineBlock);
    }
    return mapped;
  }

  /**
   * Shrinks each block by the characters both sides share, first at the end and then at the start;
   * trimming never crosses an EOL character and skips a surrogate pair only when both sides hold
   * the same code point there.
   */
  private static List<DiffBlock> trimBlocks(List<DiffBlock> blocks, SideView leftView, SideView rightView) {
    List<DiffBlock> trimmed = new ArrayList<>();
    for(DiffBlock block : blocks) {
      int leftStart = block.getLeftStart();
      int leftEnd = block.getLeftEnd();
      int rightStart = block.getRightStart();
      int rightEnd = block.getRightEnd();
      String leftText = leftView.getText();
      String rightText = rightView.getText();
      while(leftStart <= leftEnd && rightStart <= rightEnd) {
        // A high surrogate just before leftEnd means leftEnd sits on a low surrogate, so the pair
        // is compared and dropped as a unit; a pair on one side only stops trimming.
        if(leftEnd >= leftStart + 1 && TextUtil.isHighSurrogateAt(leftText, leftEnd - 1)) {
          if(rightEnd >= rightStart + 1 && TextUtil.isHighSurrogateAt(rightText, rightEnd - 1) 
          && leftText.codePointAt(leftEnd - 1) == rightText.codePointAt(rightEnd - 1)) {
            leftEnd -= 2;
            rightEnd -= 2;
          }
          else break;
        }
        else {
          char leftCh = leftText.charAt(leftEnd);
          char rightCh = rightText.charAt(rightEnd);
          if(leftCh != rightCh || EolChecker.isEolChar(leftCh)) break;
          leftEnd -= 1;
          rightEnd -= 1;
        }
      }
      // Example: left "xay" against right "xby" first loses "y" at the end, then "x" here, leaving
      // "a" against "b".
      while(leftStart <= leftEnd && rightStart <= rightEnd) {
        if(leftStart <= leftEnd - 1 && TextUtil.isHighSurrogateAt(leftText, leftStart)) {
          if(rightStart <= rightEnd - 1 && TextUtil.isHighSurrogateAt(rightText, rightStart) 
          && leftText.codePointAt(leftStart) == rightText.codePointAt(rightStart)) {
            leftStart += 2;
            rightStart += 2;
          }
          else break;
        }
        else {
          char leftCh = leftText.charAt(leftStart);
          char rightCh = rightText.charAt(rightStart);
          if(leftCh != rightCh || EolChecker.isEolChar(leftCh)) break;
          leftStart += 1;
          rightStart += 1;
        }
      }
      // A block trimmed to nothing on both sides is dropped, and an untouched block is kept as the
      // same object.
      if(leftStart != block.getLeftStart() || leftEnd != block.getLeftEnd() 
      || rightStart != block.getRightStart() || rightEnd != block.getRightEnd()) {
        if(leftEnd < leftStart && rightEnd < rightStart) continue;
        block = new DiffBlock(block.getTag(), leftStart, leftEnd, rightStart, rightEnd);
      }
      trimmed.add(block);
    }
    return trimmed;
  }
  
  private static boolean hasIgnorableChange(int beginLine, int endLine, boolean ignoreChangesByEol,
      SideView sideView) {
    if(!ignoreChangesByEol) return false;
    return containsIgnorable(beginLine, endLine, sideView);
  }

  /**
   * Scans the half-open range [beginLine, endLine) of character offsets, so an empty or reversed
   * range yields false.
   */
  private static boolean containsIgnorable(int beginLine, int endLine,
      SideView sideView) {
    if(beginLine > endLine) return false;
    final String text = sideView.getText();
    for(int i = beginLine; i < endLine; i++) {
      final char ch = text.charAt(i);
      if(EolChecker.isEolChar(ch)) {
        return true;
      }
    }
    return false;
  }


  /**
   * Splits one side's half-open character range into ChangeBlocks, one per line the range touches,
   * adds each to its line's bucket and returns the HunkBuilder that owns them.
   */
  private static HunkBuilder buildBlock(List<ChangeBlock>[] chgArray, int beginLine, int endLine, boolean ignoreChange, LineCounter line) {
    final HunkBuilder owner = new HunkBuilder();
    if(beginLine >= endLine) {
      line.advanceTo(beginLine);
      int index = line.lineCount;
      int lineEnd = line.column;
      // A position at column 0 past the end of the text moves back to the end of the previous line
      // when the last line has no ending or the index would equal the bucket count, which keeps
      // the index inside chgArray.
      if(line.column == 0 && index > 0 && line.atEnd && (!line.lineEnded || index == chgArray.length)) {
        index -= 1;
        lineEnd = line.lastLineLength;
      }
      ChangeBlock block = owner.createChange(lineEnd, lineEnd, index, ignoreChange);
      chgArray[index].add(block);
      return owner;
    }
    int startLineNo = -1;
    int startChr = -1;
    int endChr = -1;
    // Characters are walked in order and grouped by line, and each run is emitted with an
    // exclusive end column when the line number changes.
    for(int i = beginLine; i < endLine; i++) {
      line.advanceTo(i);
      int curLineNo = line.lineCount;
      int curChr = line.column;
      if(startLineNo == -1) {
        startLineNo = curLineNo;
        startChr = curChr;
        endChr = curChr;
      }
      if(startLineNo != -1 && startLineNo != curLineNo) {
        ChangeBlock block = owner.createChange(startChr, endChr + 1, startLineNo, ignoreChange);
        chgArray[startLineNo].add(block);
        startLineNo = curLineNo;
        startChr = curChr;
      }
      endChr = curChr;
    }
    if(startLineNo != -1) {
      ChangeBlock block = owner.createChange(startChr, endChr + 1, startLineNo, ignoreChange);
      chgArray[startLineNo].add(block);
    }
    return owner;
  }

  /**
   * The array holds raw ArrayLists because Java cannot create a generic array; each of the
   * bucketCount lines gets its own empty list.
   */
  private static @NotNull List<ChangeBlock>[] createBuckets(int bucketCount) {
    ArrayList[] buckets = new ArrayList[bucketCount];
    for(int i = 0; i < buckets.length; i++) {
      buckets[i] = new ArrayList();
    }
    return buckets;
  }

  /**
   * Check.assertTrue fails when a ChangeBlock's index differs from the bucket it sits in.
   */
  private static void verifyBuckets(List<ChangeBlock>[] chgArray) {
    for(int p = 0; p < chgArray.length; p++) {
      Iterator iterator = chgArray[p].iterator();

      while(iterator.hasNext()) {
        ChangeBlock block = (ChangeBlock)iterator.next();
        Check.assertTrue(block.getIndex() == p);
      }
    }
  }
}
