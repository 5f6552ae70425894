package nortania;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Values of the numbered groups ({@code $1}, {@code $2}, ...) captured when a key or text matched a pattern.
 */
final class MatchGroups {

  public static final MatchGroups EMPTY = new MatchGroups( Collections.<Integer, String>emptyMap() );

  private final Map<Integer, String> groups;

  public MatchGroups( @NotNull Map<Integer, String> groups ) {
    this.groups = groups;
  }

  @Nullable
  public String get( int index ) {
    return groups.get( index );
  }

  @Override
  public String toString() {
    return groups.toString();
  }
}
