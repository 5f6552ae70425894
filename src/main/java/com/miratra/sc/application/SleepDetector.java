package com.miratra.sc.application;

class SleepDetector implements Runnable {
	final ApplicationRestarter restarter;
	private long lastCheckTime;

	SleepDetector(ApplicationRestarter restarter) {
		this.restarter = restarter;
		lastCheckTime = System.currentTimeMillis();
	}

	@Override
	public void run() {
		// a gap longer than expected between two checks means the system was suspended
		if (System.currentTimeMillis() - lastCheckTime > ApplicationRestarter.sleepDetectionDelay) {
			ApplicationRestarter.log.info("sleep/restart detected");
			restarter.periodicTask.setDelay(1);
			restarter.periodicTask.reset();
		}
		lastCheckTime = System.currentTimeMillis();
	}
}
