/*
 * Iterable over a collection in which each iterator() call starts a fresh ProgressIterator, so a
 * loop over it reports progress to the given reporter one element at a time. The raw
 * ProgressIterator is returned as Iterator<T> through an unchecked conversion.
 */
package nortania;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class ProgressIterable<T> implements Iterable<T> {

  private final Collection<T> resources;
  private final ProgressReporter progress;

  public static Iterable wrap( Collection resources, ProgressReporter progress ) {
    return new ProgressIterable( resources, progress );
  }

  public ProgressIterable( @NotNull Collection<T> resources, @NotNull ProgressReporter progress ) {
    this.resources = resources;
    this.progress = progress;
  }

  @Override
  @SuppressWarnings( "unchecked" )
  public Iterator<T> iterator() {
    return new ProgressIterator( resources, progress );
  }

}
