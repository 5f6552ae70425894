package nortania;

/** Scans the start of a byte source with a {@link Utf8Probe} and reports whether it is valid UTF-8. */
final class Utf8ProbeScanner extends LineScanner {
  private final Utf8Probe probe;
  private final BooleanFlag valid;
  private int remaining = 100000;

  Utf8ProbeScanner(ByteSourceFactory source, Utf8Probe probe, BooleanFlag valid) {
    super(source, probe);
    this.probe = probe;
    this.valid = valid;
  }

  @Override
  protected boolean onLine(long start, long end) {
    final String line = getLineText();
    if (!probe.isValid()) {
      valid.setValue(false);
      return false;
    }
    valid.setValue(true);
    remaining -= line.length();
    return remaining > 0;
  }
}
