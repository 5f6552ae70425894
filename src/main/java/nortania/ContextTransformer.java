/*
 * Contract that maps a MergeDiff and an existing VisibilityMap to a VisibilityMap result.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface ContextTransformer {
  @NotNull
  VisibilityMap transform(@NotNull MergeDiff text, @NotNull VisibilityMap painter);
}
