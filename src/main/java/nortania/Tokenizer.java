/*
 * Splits text into tokens; the implementations here return null once maxTokens is exceeded.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Tokenizer {
  @Nullable
  TokenSequence tokenize(@NotNull String text, int maxTokens);
}
