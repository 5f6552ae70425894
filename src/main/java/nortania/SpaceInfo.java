package nortania;

/**
 * Usable and total space of the file store holding a path.
 */
public final class SpaceInfo {

  private final long free;
  private final long total;

  public SpaceInfo(long free, long total) {
    this.free = free;
    this.total = total;
  }

  public long getFree() {
    return free;
  }

  public long getTotal() {
    return total;
  }
}
