/*
 * Single-method callback that takes a non-null Setting2 item to register.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface DockContentRegistrar {

  void register(@NotNull Setting2 item);
}
