/*
 * An action that installs a TestProbe reporting policy with debugging off, starts ten
 * FailingThreads and then throws a nested TestException itself.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public class FailingTask extends Action {
	final ToggleOption source;

	public FailingTask(@NotNull ToggleOption source) {
		this.source = source;
	}

	// Throws on ten background threads and on the calling thread.
	@Override
	protected void execute() {
		BugFileReporter.setReportingPolicy(new TestProbe(this));
		BugFileReporter.setDebugging(false);

		for (int i = 0; i < 10; ++i) {
			new FailingThread(this).start();
		}

		throw new TestException(new RuntimeException("runtime-exception-message", new InternalError("internal-error-message")));
	}

}
