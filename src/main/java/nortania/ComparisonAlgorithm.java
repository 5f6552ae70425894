package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compares two inputs; returns {@code null} when the inputs are too different to give a useful result.
 */
public interface ComparisonAlgorithm {
  @Nullable
  ComparisonResult2 compare(@NotNull DiffInput left, @NotNull DiffInput right, @NotNull CancelCheck cancelCheck);
}
