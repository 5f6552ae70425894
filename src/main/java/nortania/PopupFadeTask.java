/*
 * Fades a TinyPopup's shell by rescheduling itself every 50 ms, lowering alpha from 254, then
 * disposes the shell and runs onDone. It stops if the shell is gone or the popup's hideTask is
 * another task.
 */
package nortania;

class PopupFadeTask implements Runnable {
  private int alpha;
  final Runnable onDone;
  final boolean instant;
  final TinyPopup owner;


  PopupFadeTask(TinyPopup popup, Runnable onDone, boolean instant) {
    owner = popup;
    this.onDone = onDone;
    this.instant = instant;
    alpha = 254;
  }


  @Override
  public void run() {
    if ((owner.shell == null) || owner.shell.isDisposed() || (this != owner.hideTask)) {
      return;
    }
    if (alpha <= 0) {
      owner.shell.dispose();
      if (onDone != null) {
        onDone.run();
      }
      return;
    }
    int step = 0;
    if (instant) {
      step = 10;
    }
    else {
      int remains = 254 - alpha;
      // Gradual steps grow as the fade goes on: 8 at alpha 254, and at alpha 154 the step is 100 /
      // 10 + 8 = 18.
      step = remains / 10 + 8;
    }
    alpha = Math.max(0, alpha - step);
    // On Linux alpha is not applied, so the shell just vanishes when the count reaches zero.
    if (!Platform2.isLinux()) {
      owner.shell.setAlpha(alpha);
    }
    SwtThreads.timerExec(50, this);
  }
}
