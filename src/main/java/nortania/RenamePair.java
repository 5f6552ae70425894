/*
 * An immutable pair of non-null from and to patterns. Its value equality lets remembered pairs be
 * compared and deduplicated.
 */
package nortania;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A from/to pattern pair remembered by the multi-rename dialog.
 */
public final class RenamePair {

  @NotNull
  public final String from;
  @NotNull
  public final String to;

  public RenamePair(@NotNull String from, @NotNull String to) {
    this.from = from;
    this.to = to;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RenamePair)) {
      return false;
    }
    RenamePair other = (RenamePair) o;
    // Both fields are marked non-null, so equals is called on them directly; two pairs are equal
    // only if both patterns match exactly.
    return from.equals(other.from) && to.equals(other.to);
  }

  @Override
  public int hashCode() {
    return Objects.hash(from, to);
  }
}
