package nortania;

class PopupHideTask extends ShellLocationAnimator {
  final int delaySeconds;
  final TinyPopup owner;


  PopupHideTask(TinyPopup popup, int delay) {
    owner = popup;
    delaySeconds = delay;
  }


  @Override
  protected void onFinished() {
    // закроем окно плавно через еще N секунд
    SwtThreads.timerExec(delaySeconds * 1000, owner.hideTask);
  }
}
