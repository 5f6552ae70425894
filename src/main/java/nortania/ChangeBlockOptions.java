/*
 * Immutable pair of flags for building change blocks, with value equality so equal option sets can
 * be compared or used as map keys.
 */
package nortania;

/**
 * Options for building change blocks.
 */
public final class ChangeBlockOptions {
  private final boolean splitLeadingAndTrailing;
  private final boolean coalesceNearby;

  public ChangeBlockOptions(boolean splitLeadingAndTrailing, boolean coalesceNearby) {
    this.splitLeadingAndTrailing = splitLeadingAndTrailing;
    this.coalesceNearby = coalesceNearby;
  }

  public boolean isSplitLeadingAndTrailing() {
    return splitLeadingAndTrailing;
  }

  public boolean isCoalesceNearby() {
    return coalesceNearby;
  }

  @Override
  public boolean equals(Object obj) {
    // The class is final, so instanceof also rejects null and any other type.
    if (!(obj instanceof ChangeBlockOptions)) {
      return false;
    }
    ChangeBlockOptions other = (ChangeBlockOptions) obj;
    return splitLeadingAndTrailing == other.splitLeadingAndTrailing && coalesceNearby == other.coalesceNearby;
  }

  @Override
  public int hashCode() {
    // Packs the two flags into 0 to 3, a distinct hash for each of the four combinations, which
    // agrees with equals.
    return (splitLeadingAndTrailing ? 2 : 0) + (coalesceNearby ? 1 : 0);
  }
}
