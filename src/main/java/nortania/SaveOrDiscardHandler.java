package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Answer of the save-or-discard dialog shown before a modified compare is closed or replaced. */
final class SaveOrDiscardHandler extends DualChoiceHandler {
  @Nullable
  private final CompareSession session;
  @Nullable
  private final Listener2 callback;
  @Nullable
  private final FileCompareModel model;
  @Nullable
  private final Runnable continuation;

  SaveOrDiscardHandler(@NotNull CompareSession session, @NotNull Listener2 callback) {
    this.session = session;
    this.callback = callback;
    this.model = null;
    this.continuation = null;
  }

  SaveOrDiscardHandler(@NotNull FileCompareModel model, @NotNull Runnable continuation) {
    this.session = null;
    this.callback = null;
    this.model = model;
    this.continuation = continuation;
  }

  /** Save: saves the changed sides, then continues. */
  @Override
  protected void onPrimaryChoice() {
    if (session != null) {
      session.saveSide(true, true, new ContinueAfterSaveCallback(session, callback));
    } else {
      model.saveFile(continuation);
    }
  }

  /** Discard: continues without saving. */
  @Override
  protected void onSecondaryChoice() {
    if (callback != null) {
      callback.onStart();
    } else {
      continuation.run();
    }
  }
}
