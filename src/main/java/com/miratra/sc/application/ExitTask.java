package com.miratra.sc.application;

import nortania.SwtThreads;
import nortania.Task;

class ExitTask extends Task {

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
