package nortania;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class ProgressIterable implements Iterable {

  private final Collection resources;
  private final ProgressReporter progress;

  public static Iterable wrap( Collection resources, ProgressReporter progress ) {
    return new ProgressIterable( resources, progress );
  }

  public ProgressIterable( @NotNull Collection resources, @NotNull ProgressReporter progress ) {
    this.resources = resources;
    this.progress = progress;
  }

  @Override
  public Iterator iterator() {
    return new ProgressIterator( resources, progress );
  }

}
