/*
 * Holds five visibility flags for the directory compare view; all of them start true except
 * showIgnored. accepts maps a file state to one of these flags.
 */
package nortania;

/**
 * Which entries the directory compare view shows.
 */
public final class FilterOptions {
  private boolean showDifferent = true;
  private boolean showEqual = true;
  /**
   * Starts false, and accepts never reads it.
   */
  private boolean showIgnored;
  private boolean showLeftOnly = true;
  private boolean showRightOnly = true;

  public boolean isShowDifferent() {
    return showDifferent;
  }

  public void setShowDifferent(boolean showDifferent) {
    this.showDifferent = showDifferent;
  }

  public boolean isShowEqual() {
    return showEqual;
  }

  public void setShowEqual(boolean showEqual) {
    this.showEqual = showEqual;
  }

  public boolean isShowIgnored() {
    return showIgnored;
  }

  public void setShowIgnored(boolean showIgnored) {
    this.showIgnored = showIgnored;
  }

  public boolean isShowLeftOnly() {
    return showLeftOnly;
  }

  public void setShowLeftOnly(boolean showLeftOnly) {
    this.showLeftOnly = showLeftOnly;
  }

  public boolean isShowRightOnly() {
    return showRightOnly;
  }

  public void setShowRightOnly(boolean showRightOnly) {
    this.showRightOnly = showRightOnly;
  }

  /** @return whether a file of the given state is shown */
  public boolean accepts(FileState state) {
    if (state == FileState.ONLY_LEFT) {
      return showLeftOnly;
    }
    if (state == FileState.ONLY_RIGHT) {
      return showRightOnly;
    }
    if (state == FileState.MODIFIED) {
      return showDifferent;
    }
    // Any state other than the three checked above, including equal files, is governed by
    // showEqual.
    return showEqual;
  }
}
