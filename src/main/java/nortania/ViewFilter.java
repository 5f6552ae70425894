package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Which entries the directory compare view shows; toggled by the view actions.
 */
public final class ViewFilter {
  private boolean recursive = true;
  private boolean showUnchanged = true;
  private boolean showLeftOnly = true;
  private boolean showRightOnly = true;
  private boolean showEolChanged = true;

  public boolean isRecursive() {
    return recursive;
  }

  public void setRecursive(boolean recursive) {
    this.recursive = recursive;
  }

  public boolean isShowUnchanged() {
    return showUnchanged;
  }

  public void setShowUnchanged(boolean showUnchanged) {
    this.showUnchanged = showUnchanged;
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

  public boolean isShowEolChanged() {
    return showEolChanged;
  }

  public void setShowEolChanged(boolean showEolChanged) {
    this.showEolChanged = showEolChanged;
  }

  /** @return whether the file is shown; a modified pair that differs only in its line separators is an EOL change */
  public boolean accepts(@NotNull FileNode file) {
    final FileState state = file.getState();
    if (state == FileState.ONLY_LEFT) {
      return showLeftOnly;
    }
    if (state == FileState.ONLY_RIGHT) {
      return showRightOnly;
    }
    if (state == FileState.UNCHANGED) {
      return showUnchanged;
    }
    if (file.isRefreshed()) {
      return showEolChanged;
    }
    return true;
  }
}
