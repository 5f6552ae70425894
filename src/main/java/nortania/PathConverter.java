/*
 * Adapts a PathField to the PathMapper interface by forwarding both conversions, display string to
 * Path and back, to that field's pathConverter unchanged.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PathConverter implements com.miratra.io.PathMapper {

  /**
   * Every call reads owner.pathConverter at that moment, so later changes to it take effect.
   */
  final PathField owner;

  PathConverter(PathField field) {
    this.owner = field;
  }

  /** {@inheritDoc} */
  @Override public @Nullable Path toPath(@NotNull String display) {
    return owner.pathConverter.toPath(display);
  }

  /** {@inheritDoc} */
  @Override public @NotNull String toDisplay(@NotNull Path p) {
    return owner.pathConverter.toDisplay(p);
  }
}
