/*
 * A SafeThread whose doRun throws the same nested TestException as FailingTask.
 */
package nortania;

class FailingThread extends SafeThread {
	final FailingTask owner;

	FailingThread(FailingTask outerInstance) {
		owner = outerInstance;
	}

	@Override
	protected void doRun() {
		throw new TestException(new RuntimeException("runtime-exception-message", new InternalError("internal-error-message")));
	}

}
