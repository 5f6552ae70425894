/*
 * On confirmation, passes the owning DeferredUpdate's current value to the given consumer.
 */
package nortania;

import java.util.function.Consumer;

class ConsumerTask extends ChoiceHandler {

	final DeferredUpdate owner;
	final Consumer consumer;

	ConsumerTask(DeferredUpdate owner, Consumer consumer) {
		this.owner = owner;
		this.consumer = consumer;
	}

	@Override
	protected void onConfirm() {
		consumer.accept(owner.value);
	}

}
