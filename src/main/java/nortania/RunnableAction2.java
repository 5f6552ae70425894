/*
 * A checkable action, first checked as the constructor's flag says, whose execution only runs its
 * callback without toggling the checked state.
 */
package nortania;

class RunnableAction2 extends Action {
  final boolean enabled;
  final Runnable callback;

  RunnableAction2(String name, boolean enabled, Runnable callback) {
    super(name);
    this.enabled = enabled;
    this.callback = callback;
    setCheckable(true);
    setCheckable(true);
    setChecked(this.enabled);
  }

  @Override
  protected void execute() {
    callback.run();
  }
}
