package nortania;

/**
 * Summary of a file comparison: counts of added, removed and changed lines.
 */
public final class FileDiff {
  private final int added;
  private final int removed;
  private final int changed;

  public FileDiff(int added, int removed, int changed) {
    this.added = added;
    this.removed = removed;
    this.changed = changed;
  }

  public int getAdded() {
    return added;
  }

  public int getRemoved() {
    return removed;
  }

  public int getChanged() {
    return changed;
  }

  @Override
  public String toString() {
    return "+" + added + " -" + removed + " ~" + changed;
  }
}
