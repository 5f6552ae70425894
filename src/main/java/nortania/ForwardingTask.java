/*
 * Relays a choice to a listener: confirming calls onStart, any other choice calls onStop.
 */
package nortania;

class ForwardingTask extends ChoiceHandler {
  final Listener2 task;
  ForwardingTask(Listener2 task) {
    this.task = task;
  }

  @Override
  protected void onConfirm() {
    this.task.onStart();
  }

  @Override
  protected void onOtherChoice() {
    this.task.onStop();
  }
}
