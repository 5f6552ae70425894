package nortania;

/**
 * Shared state of the process utilities.
 */
public final class ProcessSupport {
  /** Logger for the output of external processes. */
  public static final Logger LOG = Log2.getLogger("q.exec");

  private ProcessSupport() {
  }
}
