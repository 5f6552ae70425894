/*
 * Confirmation handler that runs the given Runnable when the choice is confirmed; the source is
 * only stored.
 */
package nortania;

class RunnableTask2 extends ChoiceHandler {

    RunnableTask2(PropertyTaskSource source, Runnable runnable) {
        owner = source;
        this.runnable = runnable;
    }

    @Override
    protected void onConfirm() {
        runnable.run();
    }

    final Runnable runnable;
    final PropertyTaskSource owner;
}
