/*
 * Progress reporter for one file download. It turns byte counts into a whole percentage and
 * forwards it to the owning fetch task's listener, at most once per second and only when the
 * percentage changes.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

class FetchProgressReporter implements ProgressReporter {

	final UpdateFetchTask owner;
	final String label;
	final int index;
	final int total;

	private long lastUpdateTime;
	private int lastPercent;

	FetchProgressReporter(UpdateFetchTask owner, String label, int index, int total) {
		this.owner = owner;
		this.label = label;
		this.index = index;
		this.total = total;

		// Starting the clock here means nothing is reported during the first second, and
		// lastPercent starting at 0 means 0% is never sent.
		lastUpdateTime = System.currentTimeMillis();
	}

	@Override
	public void setProgress(long value, long total) {
		Check.assertTrue(value <= total);

		final long time = System.currentTimeMillis();

		if (time - lastUpdateTime < 1000L) { // update at most once per second
			return;
		}

		// The overall scale is the file count times 100, so file index 2 of 5 at 40% reports 240
		// of 500.
		final int percent = NumericUtils.roundToInt(100.0 * value / total);
		if (percent != lastPercent) {
			owner.listener.showProgress(label + " (" + percent + "%)", index * 100 + percent, this.total * 100);
			lastUpdateTime = time;
			lastPercent = percent;
		}
	}

	@Override
	public void setText(@Nullable String text) {
		// ignore
	}

}
