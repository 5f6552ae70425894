package nortania;

/** Holder of the logger of the archive readers and writers. */
public final class ArchiveLog {

  public static final Logger LOG = Log2.getLogger("filesystem.archive.writer");

  private ArchiveLog() {
  }
}
