/*
 * Abstract handler for a TreeNode together with an Executable. processNode may return a Painter or
 * null, and applyNode also takes a ProcessingContext. By default, validateArguments does nothing
 * and getOptions returns null.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NodeProcessor {
  @Nullable
  public abstract Painter processNode(@NotNull TreeNode node, @NotNull Executable executable);

  public abstract void applyNode(@NotNull TreeNode node,
                                 @NotNull Executable executable,
                                 @NotNull ProcessingContext context);

  protected NodeProcessor() {
  }

  protected void validateArguments(@NotNull TreeNode node,
                                   @NotNull ProcessingContext context) {
  }

  @Nullable
  public TriStateEvaluator getOptions() {
    return null;
  }
}
