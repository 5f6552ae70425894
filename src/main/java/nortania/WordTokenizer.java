/*
 * Base for tokenizers that cut text wherever the subclass's continues returns false for a char and
 * its predecessor. tokenize runs fillTokens twice, first counting with null arrays and then,
 * within the limit, filling arrays of exactly that size. continues must therefore give the same
 * answers in both passes.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class WordTokenizer implements Tokenizer {

  @Override
  @Nullable
  public final TokenSequence tokenize(@NotNull String text, int maxTokens) {
    int tokenCount = this.fillTokens(text, null, null);
    if (tokenCount > maxTokens) {
      return null;
    }
    else {
      int[] offsets = new int[tokenCount];
      int[] endOffsets = new int[tokenCount];
      this.fillTokens(text, offsets, endOffsets);
      return new TokenSequence(text, offsets, endOffsets);
    }
  }

  private int fillTokens(String text, @Nullable int[] offsets, @Nullable int[] endOffsets) {
    int tokenStart = 0;
    int offset = 0;
    boolean prevTokenPart = false;
    int charCount = text.length();

    for (int i = 1; i < charCount; ++i) {
      // No cut falls right after a high surrogate, so a surrogate pair stays in one token;
      // prevTokenPart keeps its earlier value there.
      if (!TextUtil.isHighSurrogateAt(text, i - 1)) {
        char prev = text.charAt(i - 1);
        prevTokenPart = this.continues(text.charAt(i), prev, prevTokenPart);
        if (!prevTokenPart) {
          offset = addToken(text, tokenStart, i, offset, offsets, endOffsets);
          tokenStart = i;
        }
      }
    }

    // The last token runs to the end of the text; addToken skips empty ranges, so empty text
    // yields zero tokens.
    offset = addToken(text, tokenStart, charCount, offset, offsets, endOffsets);
    return offset;
  }

  private static int addToken(String text, int start, int end, int tokenCount, @Nullable int[] offsets, @Nullable int[] endOffsets) {
    if (end - start <= 0) {
      return tokenCount;
    }
    else {
      if (offsets != null) {
        offsets[tokenCount] = start;
        endOffsets[tokenCount] = end;
      }

      return tokenCount + 1;
    }
  }

  protected abstract boolean continues(char c, char prev, boolean inToken);
}
