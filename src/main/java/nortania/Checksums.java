package nortania;

/** Holder of the logger for computing, reading and writing checksum files. */
public final class Checksums {

  public static final Logger LOG = Log2.getLogger("checksum");

  private Checksums() {
  }
}
