/*
 * Writes an object's state into the given property node.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface PartSerializer {

  void toPart(@NotNull Object object, @NotNull PropertyNode part);
}
