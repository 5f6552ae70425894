package nortania;

import org.jetbrains.annotations.Nullable;

/**
 * Updates a label with the number of matching files of a view.
 */
public abstract class FileCountLabelUpdater {
  protected abstract int countMatches();

  protected abstract void setMessage(@Nullable String message);

  /** Shows the current count, or no message if nothing matches. */
  public void update() {
    final int count = countMatches();
    setMessage(count == 0 ? null : count == 1 ? "1 file" : count + " files");
  }
}
