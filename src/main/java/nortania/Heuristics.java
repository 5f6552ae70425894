package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Decides which of two candidate positions of a shifted diff block is better.
 */
public interface Heuristics {

  /**
   * Prefers the candidate that touches a neighbouring block, so that fewer separate blocks remain.
   */
  Heuristics base = (first, second, prev, next) -> touches(second, prev, next) && !touches(first, prev, next);

  /**
   * Prefers the later candidate.
   */
  Heuristics fallback = (first, second, prev, next) ->
      second.getLeftStart() > first.getLeftStart() || second.getRightStart() > first.getRightStart();

  Heuristics FALLBACK = fallback;

  Heuristics DEFAULT = base;

  /**
   * @return {@code true} if {@code second} is better than {@code first}; {@code prev} and {@code next} are the neighbouring blocks
   */
  boolean isBetter(@NotNull DiffBlock first, @NotNull DiffBlock second, @Nullable DiffBlock prev, @Nullable DiffBlock next);

  /**
   * @return heuristics asking {@code primary} first and {@code secondary} where {@code primary} has no preference
   */
  @NotNull
  static Heuristics combine(@NotNull Heuristics primary, @NotNull Heuristics secondary) {
    return (first, second, prev, next) -> {
      if (primary.isBetter(first, second, prev, next)) {
        return true;
      }
      if (primary.isBetter(second, first, prev, next)) {
        return false;
      }
      return secondary.isBetter(first, second, prev, next);
    };
  }

  private static boolean touches(DiffBlock block, @Nullable DiffBlock prev, @Nullable DiffBlock next) {
    return prev != null && prev.getLeftEnd() + 1 == block.getLeftStart() && prev.getRightEnd() + 1 == block.getRightStart()
        || next != null && block.getLeftEnd() + 1 == next.getLeftStart() && block.getRightEnd() + 1 == next.getRightStart();
  }
}
