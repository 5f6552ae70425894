/*
 * Handles confirmation of the synchronize page. With files selected it starts a sync using the
 * action's listener, context, runner and shell; with none selected it may only record a
 * checkpoint.
 */
package nortania;

import java.util.Date;
import java.util.List;

class ChangeListCompletion extends ChoiceHandler {

  final SynchronizePage sync;

  /** Synchronize configuration, or {@code null}. */
  final CheckpointStore cache;

  final ChangeListAction action;

  ChangeListCompletion(ChangeListAction action, SynchronizePage sync, CheckpointStore cache) {
    this.action = action;
    this.sync = sync;
    this.cache = cache;
  }

  @Override
  protected void onConfirm() {
    // The store is passed on only when its box is checked; otherwise it is null.
    CheckpointStore config = sync.isStoreChecked() ? cache : null;
    List<FileNode> files = sync.getSelectedItems();

    // With no files selected no sync starts, and the checkpoint is set to now only if storing was
    // chosen.
    if (files.isEmpty()) {
      if (config != null) {
        config.setCheckpoint(new Date());
      }
      return;
    }

    boolean forceCompare = sync.isOptionChecked();

    SynchronizeOperation.startSynchronize(files, this.action.listener,
      this.action.model.getSyncContext(),
      this.action.model.getTaskRunner(), forceCompare, config, this.action.shell);
  }

}
