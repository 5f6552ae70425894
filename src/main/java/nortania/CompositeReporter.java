/*
 * Passes each progress and text update on to two reporters, calling the first before the second.
 * combine skips the wrapper when the second reporter is null and returns the first unchanged, so
 * callers can pass an optional extra reporter without checking for null themselves.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompositeReporter implements ProgressReporter {

  @NotNull
  public static ProgressReporter combine( @NotNull ProgressReporter first, @Nullable ProgressReporter second )
  {
    ProgressReporter result = second != null ? new CompositeReporter( first, second ) : first;
    return result;
  }

  private final ProgressReporter first;
  private final ProgressReporter second;

  private CompositeReporter( @NotNull ProgressReporter first, @NotNull ProgressReporter second ) {
    this.first = first;
    this.second = second;
  }

  @Override
  public void setProgress( long worked, long total ) {
    first.setProgress( worked, total );
    second.setProgress( worked, total );
  }

  @Override
  public void setText( @Nullable String text ) {
    first.setText( text );
    second.setText( text );
  }

}
