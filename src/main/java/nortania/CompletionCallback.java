package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives the result of an asynchronous input completion, or its cancellation.
 */
public interface CompletionCallback {
  void complete(@NotNull List items, @Nullable Object selected);

  void cancel();
}
