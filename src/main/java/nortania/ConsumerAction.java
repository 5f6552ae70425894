/*
 * Checkable action whose execute passes the enabled flag fixed at construction to the consumer;
 * that flag also sets the initial enabled state.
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
    setEnabled(this.enabled);
  }

  @Override
  protected void execute() {
    consumer.accept(enabled);
  }
}
