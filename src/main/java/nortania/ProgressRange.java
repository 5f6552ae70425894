/*
 * Maps the progress of a sub-task into the slice [from, to] out of max units of a parent reporter.
 * stepRange makes the slice one step wide at position from out of to steps, and startRange also
 * reports that step as begun. Each setProgress rescales the local fraction by cross-multiplying,
 * with no division or rounding. Results that overflow or fall outside the slice are logged and
 * dropped instead of being passed on.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ProgressRange implements ProgressReporter {

  private static final Logger LOG = Log2.getLogger( "progress.range" );

  public static ProgressReporter stepRange( @NotNull ProgressReporter progress,
                                            long from, long to ) {
    Check.assertTrue( from >= 0 );
    Check.assertTrue( from < to );
    return subRange( progress, from, from + 1, to );
  }

  public static ProgressReporter startRange( @NotNull ProgressReporter progress,
                                             long from, long to ) {
    Check.assertTrue( from >= 0 );
    Check.assertTrue( from < to );
    ProgressReporter range = stepRange( progress, from, to );
    // Reports 0 of 1 so the parent sees the step start at once.
    range.setProgress( 0, 1 );
    return range;
  }

  public static ProgressReporter subRange( @NotNull ProgressReporter progress,
                                           long from, long to, long total ) {
    Check.assertTrue( from >= 0 );
    Check.assertTrue( to >= 0 );
    Check.assertTrue( total > 0 );
    Check.assertTrue( from <= to );
    return new ProgressRange( progress, from, to, total );
  }

  /**
   * Read once, when the class loads, from the q.debugProgress system property; when true, every
   * update is logged.
   */
  public static final boolean DEBUG_PROGRESS = SystemProperties.getBoolean( "q.debugProgress", false );

  private final long from;
  private final long to;
  private final long max;
  private final ProgressReporter parent;

  private ProgressRange( @NotNull ProgressReporter parent, long from, long to, long total ) {
    this.parent = parent;
    this.from = from;
    this.to = to;
    max = total;
  }

  @Override
  public void setText( String text ) {
    parent.setText( text );
  }

  @Override
  public void setProgress( long worked, long total ) {
    Check.assertTrue( worked >= 0 );
    Check.assertTrue( total >= 0 );
    Check.assertTrue( worked <= total );

    if( DEBUG_PROGRESS ){
      LOG.info( "[from, to]/max: [" + from + ", " + to + "]/" + max + "; value/maxValue: " + worked + "/" + total + " - " + Debug.identityTag( this ) + ", parent: " + Debug.identityTag( parent ) );
    }
    // worked/total inside [from, to]/max becomes (from*total + worked*(to-from))/(total*max); for
    // the slice [2, 3] of 4 with 1/2 done, that is (4+1)/8 = 5/8.
    long worked2 = from * total + worked * ( to - from );
    long total2 = total * max;
    // Negative values mean long overflow; worked2 exceeds total2 only when to is above max.
    if( worked2 < 0 || total2 < 0 || worked2 > total2 ) {
      LOG.warn( "ignored [from, to]/max: [" + from + ", " + to + "]/" + max + "; value/maxValue: " + worked + "/" + total );
    } else {
      try {
        parent.setProgress( worked2, total2 );
      } catch( BugException e ) {
        throw new BugException( "[from=" +from + ", to=" + to + ", max=" + max + "] - (value=" + worked + ", maxValue=" + total + ")", e );
      }
    }
  }

}
