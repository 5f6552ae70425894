/*
 * Choice handler that, when confirmed, disposes the SWT display and ends the JVM with status -1.
 */
package com.miratra.sc.application;

import nortania.ChoiceHandler;
import nortania.SwtThreads;

class ExitTask extends ChoiceHandler {

	final ExceptionReporter reporter;

	ExitTask(ExceptionReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	protected void onConfirm() {
		SwtThreads.disposeDisplay();
		System.exit(-1);
	}
}
