/*
 * Iterates a collection while also acting as the reporter for work on the current element. Each
 * next() moves to the following element and reports it as started. size is read once at
 * construction, so a collection that grows during iteration trips the assertion in next().
 */
package nortania;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * This iterator distributes progress evenly between resources. Outside of this class progress is
 * reported as if total number of resources is 1.
 *
 */
public final class ProgressIterator implements Iterator, ProgressReporter {

  private final Iterator iterator;
  private final ProgressReporter progress;
  private final int size;
  private int index;

  public ProgressIterator( @NotNull Collection resources,
                           @NotNull ProgressReporter progress )
  {
    // Starts at -1 so that the first next() lands on index 0.
    index = -1;
    iterator = resources.iterator();
    this.size = resources.size();
    this.progress = progress;
  }

  @Override
  public boolean hasNext() {
    return iterator.hasNext();
  }

  @Override
  public Object next() {
    index++;
    Check.assertTrue( index < size );
    setProgress( 0, 1 );
    return iterator.next();
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setText( String text ) {
    progress.setText( text );
  }

  @Override
  public void setProgress( long worked, long total ) {
    Check.assertTrue( worked >= 0  );
    Check.assertTrue( total >= 0  );
    Check.assertTrue( worked <= total );
    // Local worked/total for element i of n becomes (i*total+worked)/(n*total); for example, the
    // third of four resources half done (1/2) reports 5/8.
    progress.setProgress( index * total + worked, size * total );
  }

}
