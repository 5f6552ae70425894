/*
 * Wraps another progress reporter, forwarding every call and, once a label is set, rewriting its
 * text with a smoothed bytes-per-second rate. A new total resets the baseline; samples under half
 * a second apart are skipped.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public final class SpeedTrackingProgress implements ProgressReporter {
  private final MovingAverage samples = new MovingAverage(20);

  private final ProgressReporter delegate;
  private String label;
  private long lastTime;
  private long lastPosition;
  private long lastTotal;

  public SpeedTrackingProgress(ProgressReporter delegate) {

    this.delegate = delegate;
  }

  @Override
  public void setProgress(long position, long total) {
    delegate.setProgress(position, total);

    long now = System.currentTimeMillis();
    if(total != lastTotal) {
      lastTotal = total;
      lastPosition = position;
      lastTime = now;
      return;
    } else if(now - lastTime < 500L) {
      return;
    }

    long delta = position - lastPosition;
    long elapsed = now - lastTime;
    lastTime = now;
    lastPosition = position;
    // The baseline already moved, so a stall or backward step starts a fresh interval.
    if(delta <= 0L || label == null) {
      return;
    }
    // Elapsed is at least 500 here; for example 5000 bytes over 500 ms gives 10000.
    long speed = delta * 1000L / elapsed;
    samples.add(speed);
    String speedStr = TextUtil.formatCount(Math.round(samples.average()));

    delegate.setText(label + " - " + speedStr + "B/s");
  }

  @Override
  public void setText(@Nullable String text) {
    // Kept so each rate message is rebuilt from the plain label, not earlier rate text.
    label = text;
    delegate.setText(text);
  }

}
