/*
 * Callback interface: one method takes each non-null data item, another signals completion.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface Callback2 {

  void accept(@NotNull Object data);
  void finish();
}
