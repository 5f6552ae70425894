/*
 * Posted to the UI thread by UpdateCheck.showDialog to report a fetch outcome. A captured
 * UpdateException yields a failure notification explaining it; otherwise a restart prompt
 * announces the completed download. Either way the new notification replaces owner.currentTask,
 * and its tag ("update-fetch-" plus the version) matches the one UpdateCheck.showMessage used.
 */
package nortania;

class UpdateFetchRunnable implements Runnable {
  final UpdateException error;
  final String version;
  final int revision;
  final boolean updateWindow;
  final String fileName;
  final UpdateCheck owner;

  UpdateFetchRunnable(UpdateCheck owner, UpdateException error, String version, int revision, boolean updateWindow, String fileName) {
    this.owner = owner;
    this.error = error;
    this.version = version;
    this.revision = revision;
    this.updateWindow = updateWindow;
    this.fileName = fileName;
  }

  @Override
  public void run() {
    // error is non-null only when showDialog ran with updateWindow and the writability check
    // failed.
    if (this.error != null) {
      this.owner.currentTask = new UpgradeFailedTask(this, "update-fetch-" + this.version, "success", "Can't upgrade to " + this.owner.describeVersion(this.version, this.revision) + ".", NotificationSeverity.ERROR, null, true, this.owner.context);
      this.owner.currentTask.removeFromDispatcher();
    } else {
      this.owner.currentTask = new RestartPrompt(this, "updateCheckFetchVersionSuccess", "update-fetch-" + this.version, "success", "Successfully downloaded version " + this.owner.describeVersion(this.version, this.revision) + ".", NotificationSeverity.INFO, null, true, this.owner.context);
      this.owner.currentTask.removeFromDispatcher();
    }
  }
}
