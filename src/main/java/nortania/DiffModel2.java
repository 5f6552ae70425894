/*
 * Describes a two-sided diff model. It gives per-side content and line visitors, a page range, and
 * a change list that can skip equal ranges. It also applies labeled changes at a start position,
 * appends itself to a StringBuilder and reports emptiness and whether changes exist.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DiffModel2
{
  HashableContent findModel( @NotNull final Side id );

  @NotNull
  PageSource getRange();

  @NotNull
  List getChanges( boolean isSkipEqual );

  void appendTo( final StringBuilder builder );

  void applyChange( @NotNull final Side id,
                    final Label2 change,
                    final int start,
                    final boolean withChildren );

  void applyChangeAt( final Label2 change,
                      final int start,
                      final boolean separatedLine );

  @Nullable
  LineRangeVisitor findLine( @NotNull final Side id );

  boolean hasChanges();

  boolean isEmpty();
}
