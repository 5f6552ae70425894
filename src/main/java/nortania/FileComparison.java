/*
 * Compares two byte sources line by line. It opens each whole source as a stream, splits both into
 * LineLists and maps every line to an integer id through HashedSequences. LcsSolver then runs over
 * those ids, and BlockFilter with the given Heuristics refines the blocks before they are wrapped
 * in a DiffResult. An instance adapts the two LineLists to the sequence and comparator interfaces
 * that pipeline reads: lengths are line counts and equality compares line bytes.
 */
package nortania;

import com.miratra.io.CancelledException2;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Provides optimized comparison of two sequences of byte arrays, where each byte array
 * represents a line of the compared text file.
 */
public final class FileComparison implements RangeComparator, ObjectSequence {

  /**
   * Search depth exponent, read from the {@code q.sequence.search-depth-exponent} system property
   * and clamped to the range 0.1 to 1.0; defaults to 0.5.
   */
  public static double searchDepthExponent;

  static {
    final String searchDepthExponentProperty = System.getProperty("q.sequence.search-depth-exponent");
    // A property that is not a valid double makes parseDouble throw during class initialization.
    // Valid values are clamped, for example "2" becomes 1.0 and "0.01" becomes 0.1.
    if (searchDepthExponentProperty != null) {
      searchDepthExponent = Math.max(0.1, Math.min(1.0, Double.parseDouble(searchDepthExponentProperty)));
    } else {
      searchDepthExponent = 0.5D;
    }
  }

  @Deprecated
  public static DiffResult compare(final DataSource left,
                                   final DataSource right,
                                   final double searchDepthExponent,
                                   final byte[] lineDelimiter) throws IOException, CancelledException2 {
    // Fills in Heuristics.DEFAULT as the post-filter and otherwise behaves like the overload
    // below.
    return compare(left, right, searchDepthExponent, lineDelimiter, Heuristics.DEFAULT);
  }

  public static DiffResult compare(final DataSource left,
                                   final DataSource right,
                                   final double searchDepthExponent,
                                   final byte[] lineDelimiter,
                                   final Heuristics postFilter) throws IOException {
    // Each stream spans the whole source, from offset 0 to length(). The nested resources close
    // the right stream first, then the left.
    try(final InputStream leftInput = left.openStream(0, left.length())) {
      try(final InputStream rightInput = right.openStream(0, right.length())) {
        return compareStreams(leftInput, rightInput, searchDepthExponent, lineDelimiter, postFilter);
      }
    }
  }

  private final LineList left;
  private final LineList right;

  public FileComparison( final LineList left, final LineList right ) {
    this.left = left;
    this.right = right;
  }

  @Override
  public int lengthA() {
    return this.left.lineCount();
  }

  @Override
  public int lengthB() {
    return this.right.lineCount();
  }

  @Override
  public int leftLength() {
    return this.left.lineCount();
  }

  @Override
  public int rightLength() {
    return this.right.lineCount();
  }

  @Override
  public Object leftElement( final int index ) {
    return this.left.getLine( index );
  }

  @Override
  public Object rightElement( final int index ) {
    return this.right.getLine( index );
  }

  @Override
  public boolean elementsEqual( final int ndx1, final int ndx2 ) {
    // A hash of 0 means unknown and forces a full byte comparison. Only two known hashes that
    // differ rule out equality without looking at the bytes.
    int leftHash = this.left.hashAt( ndx1 );
    int rightHash = this.right.hashAt( ndx2 );
    if( leftHash == 0 || rightHash == 0 || leftHash == rightHash ) {
      return this.left.getLine( ndx1 ).equals( this.right.getLine( ndx2 ) );
    }
    return false;
  }

  @Override
  public boolean matchesRange( final int left, final int right ) {
    // Pairs a left-line index with a right-line index, exactly as elementsEqual does.
    return elementsEqual( left, right );
  }

  @Override
  public boolean isAfter( final int ndx1, final int ndx2 ) {
    // Compares two lines that are both taken from the left list.
    return this.left.getLine( ndx1 ).equals( this.left.getLine( ndx2 ) );
  }

  @Override
  public boolean isBefore( final int ndx1, final int ndx2 ) {
    // Compares two lines that are both taken from the right list.
    return this.right.getLine( ndx1 ).equals( this.right.getLine( ndx2 ) );
  }

  private static DiffResult compareStreams(final InputStream leftInput, final InputStream rightInput,
                                           final double searchDepthExponent,
                                           final byte[] lineDelimiter,
                                           final Heuristics postFilter) throws IOException {
    final LineList left = LineList.readLines(leftInput, lineDelimiter);
    final LineList right = LineList.readLines(rightInput, lineDelimiter);
    // Reads each line once and replaces it with an id, so the solver and filter below compare ints
    // rather than byte arrays.
    HashedSequences sequence = HashedSequences.create(new FileComparison(left, right));
    LcsOptions diffParams = new LcsOptions(true);

    // CancelCheck.NONE means no cancellation check is active during solving.
    List foundBlocks = LcsSolver.solve(sequence, new IdentityDiffSource(sequence), diffParams, CancelChecks.wrap(CancelCheck.NONE), Integer.MAX_VALUE);
    BlockFilter cleanUp = new BlockFilter(sequence, postFilter, CancelCheck.NONE);
    // The refined list replaces the raw one, and its indices still refer to the same two
    // LineLists.
    foundBlocks = cleanUp.refine(foundBlocks);

    return new DiffResult(foundBlocks, left, right);
  }
}
