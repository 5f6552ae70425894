package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Evaluates and applies a {@link TriState} for candidate objects.
 */
public interface TriStateEvaluator {
    /**
     * Computes a state for a candidate.
     *
     * @param candidate object to evaluate state for.
     *
     * @return state.
     */
    @NotNull
    TriState evaluate(@NotNull Object candidate);

    /**
     * Applies the action for a candidate.
     *
     * @param candidate object to apply to.
     */
    void apply(@NotNull Object candidate);

    /**
     * Returns whether the candidate is handled by this evaluator.
     *
     * @param candidate object to evaluate.
     *
     * @return whether candidate is handled.
     */
    boolean matches(@NotNull Object candidate);
}
