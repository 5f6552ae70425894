package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Actions settings.
 */
public final class DisplayOptions {

  /**
   * Property node to save settings to.
   */
  private final PropertyNode settingsStore;

  /** Default compare settings to be used in new profiles. */
  private final CompareSettings2 defaultProfileSettings;

  private boolean pruneEmptyDirectories;

  private boolean recursiveView;

  private boolean showUnchangedFiles;

  private boolean showLeftOnlyFiles;

  private boolean showRightOnlyFiles;

  private boolean showEolChangedFiles;

  /**
   * Create actions settings.
   *
   * @param settingsStore property node to save settings to
   */
  public DisplayOptions(@NotNull PropertyNode settingsStore) {
    this.settingsStore = settingsStore;

    this.defaultProfileSettings = new CompareSettings2(settingsStore
      .getOrCreateChild("defaultProfileSettings"));

    this.pruneEmptyDirectories = settingsStore.getBoolean("pruneEmptyDirectories", true);
    this.recursiveView = settingsStore.getBoolean("recursiveView", true);
    this.showUnchangedFiles = settingsStore.getBoolean("showUnchangedFiles", true);
    this.showLeftOnlyFiles = settingsStore.getBoolean("showLeftOnlyFiles", true);
    this.showRightOnlyFiles = settingsStore.getBoolean("showRightOnlyFiles", true);
    this.showEolChangedFiles = settingsStore.getBoolean("showEolChangedFiles", true);
  }

  /**
   * Tell whether empty directories should be pruned.
   *
   * @return true if empty directories should be removed from comparison
   * results.
   */
  public boolean isPruneEmptyDirectories() {
    return pruneEmptyDirectories;
  }

  /**
   * Set whether empty directories should be pruned.
   *
   * @param pruneEmptyDirectories true if empty directories should not be
   * present in comparison results.
   */
  public void setPruneEmptyDirectories(boolean pruneEmptyDirectories) {
    this.pruneEmptyDirectories = pruneEmptyDirectories;

    this.settingsStore.setBoolean("pruneEmptyDirectories", pruneEmptyDirectories);
  }

  /**
   * Tell whether tree view shows all subfolders recursively.
   *
   * @return true if the view displays all children
   */
  public boolean isRecursiveView() {
    return recursiveView;
  }

  /**
   * Set whether the tree presentation shows children of all folders (true), or
   * currently selected folder only.
   *
   * @param recursiveView if true, all child folders will be in the view tree,
   * recursively; otherwise, only the currently selected folder is shown.
   */
  public void setRecursiveView(boolean recursiveView) {
    this.recursiveView = recursiveView;

    this.settingsStore.setBoolean("recursiveView", recursiveView);
  }

  /**
   * Tell whether should show unchanged files.
   *
   * @return true if unchanged files are shown
   */
  public boolean isShowUnchangedFiles() {
    return showUnchangedFiles;
  }

  /**
   * Set whether unchanged files should be displayed in view.
   *
   * @param showUnchangedFiles if true, files that are the same on both sides are shown; otherwise,
   * those files are hidden.
   */
  public void setShowUnchangedFiles(boolean showUnchangedFiles) {
    this.showUnchangedFiles = showUnchangedFiles;

    this.settingsStore.setBoolean("showUnchangedFiles", showUnchangedFiles);
  }

  /**
   * Tell whether files that only exist on the left folder should be listed.
   *
   * @return true if these files shall be displayed
   */
  public boolean isShowLeftOnlyFiles() {
    return showLeftOnlyFiles;
  }

  /**
   * Set whether files already present only on the left side should be listed.
   *
   * @param showLeftOnlyFiles true if these files should be shown
   */
  public void setShowLeftOnlyFiles(boolean showLeftOnlyFiles) {
    this.showLeftOnlyFiles = showLeftOnlyFiles;

    this.settingsStore.setBoolean("showLeftOnlyFiles", showLeftOnlyFiles);
  }

  /**
   * Tell whether files that only exist on the right folder should be listed.
   *
   * @return true if these files shall be displayed
   */
  public boolean isShowRightOnlyFiles() {
    return showRightOnlyFiles;
  }

  /**
   * Set whether files already present only on the right side should be listed.
   *
   * @param showRightOnlyFiles true if these files should be shown
   */
  public void setShowRightOnlyFiles(boolean showRightOnlyFiles) {
    this.showRightOnlyFiles = showRightOnlyFiles;

    this.settingsStore.setBoolean("showRightOnlyFiles", showRightOnlyFiles);
  }

  /**
   * Tell whether files whose line endings changed should be listed.
   *
   * @return true if these files shall be displayed
   */
  public boolean isShowEolChangedFiles() {
    return showEolChangedFiles;
  }

  /**
   * Set whether files whose line endings changed should be listed.
   *
   * @param showEolChangedFiles true if these files should be shown
   */
  public void setShowEolChangedFiles(boolean showEolChangedFiles) {
    this.showEolChangedFiles = showEolChangedFiles;

    this.settingsStore.setBoolean("showEolChangedFiles", showEolChangedFiles);
  }

  /**
   * Get default settings used for new profiles.
   *
   * @return default profile settings
   */
  public CompareSettings2 getDefaultProfileSettings() {
    return defaultProfileSettings;
  }

}
