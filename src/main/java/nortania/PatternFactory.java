/*
 * Turns matcher text into a Predicate that tests candidate values.
 */
package nortania;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public interface PatternFactory {
  @NotNull
  Predicate createPattern(@NotNull String matcherText);
}
