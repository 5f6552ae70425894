/*
 * Callback that takes a single non-null object.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface ObjectSink {
  void accept(@NotNull Object t);
}
