/*
 * Adapts a cancel check for the LCS code, which calls it very often, by forwarding only every
 * 1024th call; it also raises the cancellation exception on demand.
 */
package nortania;

import com.miratra.io.CancelledException2;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

/**
 * Adapters between {@link CancelCheck} and {@link LcsCancelCheck}.
 */
final class CancelChecks {
  private static final int POLL_INTERVAL = 1024;

  private CancelChecks() {
  }

  @NotNull
  public static LcsCancelCheck wrap(@NotNull CancelCheck check) {
    // The lambda cannot change a local, so the call counter sits in a one-element array owned by
    // this returned check.
    int[] count = new int[1];
    return (sizeA, sizeB) -> {
      if (++count[0] % POLL_INTERVAL == 0) {
        check.checkCancelled();
      }
    };
  }

  @SneakyThrows
  public static void throwCancelled() {
    throw new CancelledException2();
  }
}
