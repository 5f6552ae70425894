package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * File pair whose line changes are computed by a {@link ChangesBuilder}.
 */
public interface ChangesTarget {
  @NotNull
  Path getLeftPath();

  @NotNull
  Path getRightPath();

  void setDiff(@Nullable FileDiff diff, boolean identical);
}
