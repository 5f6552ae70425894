/*
 * Maps the two outcomes of a choice onto two runnables: confirming runs first, and the other
 * choice runs second.
 */
package nortania;

class RunnablePairTask extends ChoiceHandler {

  final Runnable first;
  final Runnable second;

  RunnablePairTask(Runnable r1, Runnable r2) {

    first = r1;
    second = r2;
  }

  @Override
  protected void onConfirm() {

    first.run();
  }

  @Override
  protected void onOtherChoice() {

    second.run();
  }
}
