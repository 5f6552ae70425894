/*
 * Builds an object from a property node, or returns null.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PartDeserializer {

  @Nullable
  Object fromPart(@NotNull PropertyNode part);
}
