/*
 * Wraps another tokenizer and rebuilds its token sequence, passing each token through a sink that
 * fills new start and end offset lists. The static helpers treat any whitespace char other than CR
 * and LF as blank.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WhitespaceChecker implements Tokenizer {

  private final Tokenizer inner;

  public WhitespaceChecker(@NotNull Tokenizer inner) {
    this.inner = inner;
  }

  public static boolean isBlank(String text) {
    return isBlankRange(text, 0, text.length());
  }

  /**
   * Returns true for an empty range, so isBlank("") is true.
   */
  public static boolean isBlankRange(String text, int start, int end) {
    for (int i = start; i < end; i++) {
      char c = text.charAt(i);
      if (!isBlankChar(c)) {
        return false;
      }
    }
    return true;
  }

  public static boolean isBlankChar(char c) {
    return Character.isWhitespace(c) && c != '\n' && c != '\r';
  }

  @Override
  @Nullable
  public TokenSequence tokenize(@NotNull String text, int maxTokens) {
    TokenSequence s = inner.tokenize(text, maxTokens);
    // A null result from the inner tokenizer is passed through unchanged.
    if (s == null) {
      return null;
    }
    IntList offsets = new IntList(s.size());
    IntList endOffsets = new IntList(s.size());
    s.forEachToken(new WhitespaceTokenSink(this, offsets, endOffsets));
    return new TokenSequence(text, offsets.toArray(), endOffsets.toArray());
  }

  @Override
  public String toString() {
    return "skip-whitespace";
  }
}
