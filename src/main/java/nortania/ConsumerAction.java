/*
 * A checkable action that flips its checked state on each execution and passes the new state to a
 * boolean callback.
 */
package nortania;

class ConsumerAction extends Action {
  final boolean enabled;
  final BooleanConsumer consumer;

  ConsumerAction(String name, boolean enabled, BooleanConsumer callback) {
    super(name);
    this.enabled = enabled;
    consumer = callback;
    setCheckable(true);
    setChecked(this.enabled);
  }

  @Override
  protected void execute() {
    setChecked(!isChecked());
    consumer.accept(isChecked());
  }
}
