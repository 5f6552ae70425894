package com.miratra.sc.application;

import java.util.List;
import java.util.concurrent.Executor;

import nortania.NotificationManager;

/**
 * Background request starting the wipe of the temporary directories left registered by earlier runs.
 */
final class TempDirWipeRequest implements Runnable {

	private final TempDirRegistry registry;
	private final List dirNames;
	private final Executor executor;

	TempDirWipeRequest(TempDirRegistry registry, List dirNames, Executor executor, NotificationManager notificationManager) {
		this.registry = registry;
		this.dirNames = dirNames;
		this.executor = executor;
	}

	@Override
	public void run() {
		if (!dirNames.isEmpty()) {
			registry.executeWipe(dirNames, executor);
		}
	}
}
