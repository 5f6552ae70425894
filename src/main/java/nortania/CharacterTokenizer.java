/*
 * Makes one token per char, except that a char right after one TextUtil.isHighSurrogateAt reports
 * as a high surrogate is joined to the token before it, which keeps a surrogate pair whole. The
 * maxTokens limit is compared with the char count before any joining.
 */
package nortania;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CharacterTokenizer implements Tokenizer {
  @Override
  @Nullable
  public final TokenSequence tokenize(@NotNull String text, int maxTokens) {
    int length = text.length();
    if (length > maxTokens) {
      return null;
    }
    else {
      int[] offsets;
      int[] endOffsets;
      // With no high surrogate in the text every char is its own token, so the offsets are filled
      // directly and no trimming copy is needed.
      if (!hasCombiningSequence(text)) {
        offsets = new int[length];
        endOffsets = new int[length];

        for (int i = 0; i < offsets.length; i++) {
          offsets[i] = i;
          endOffsets[i] = i + 1;
        }
      }
      else {
        int[] offsetsBuf = new int[length];
        int[] endOffsetsBuf = new int[length];
        int n = 0;

        for (int i = 0; i < text.length(); i++) {
          // Example: for "a", high, low, "b", index 2 extends token 1 to end at 3, giving [0,1),
          // [1,3), [3,4) and n = 3.
          if (i >= 1 && TextUtil.isHighSurrogateAt(text, i - 1)) {
            endOffsetsBuf[n - 1] = i + 1;
          }
          else {
            offsetsBuf[n] = i;
            endOffsetsBuf[n] = i + 1;
            ++n;
          }
        }

        offsets = Arrays.copyOf(offsetsBuf, n);
        endOffsets = Arrays.copyOf(endOffsetsBuf, n);
      }

      return new TokenSequence(text, offsets, endOffsets);
    }
  }

  @Override
  public String toString() {
    return "character";
  }

  private static boolean hasCombiningSequence(@NotNull String text) {
    for (int index = 0; index < text.length(); ++index) {
      if (TextUtil.isHighSurrogateAt(text, index)) {
        return true;
      }
    }

    return false;
  }
}
