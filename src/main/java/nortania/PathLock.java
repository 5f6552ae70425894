/*
 * Wraps a path as a lock record whose equality and hash code are exactly those of the path, so
 * records for equal paths are interchangeable.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

final class PathLock
{
  private final Path path;

  public PathLock(@NotNull Path path)
  {
    this.path = path;
  }

  @Override
  public boolean equals(final Object object)
  {
    if(object == null || object.getClass() != getClass())
      return false;

    final PathLock other = (PathLock)object;
    return path.equals(other.path);

  }

  @Override
  public int hashCode()
  {
    return path.hashCode();
  }
}
