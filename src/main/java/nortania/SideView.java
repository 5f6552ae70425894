package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Tokens of one compared side: token offsets in the side's text and the mapping from compared items to tokens.
 */
public interface SideView {
  @NotNull
  String getText();

  @NotNull
  TokenSequence getTokens();

  /**
   * @return the number of text lines
   */
  int getLineCount();

  /**
   * @return the start offset of the token, the text length for the index after the last token
   */
  int getStart(int token);

  int getEnd(int token);

  /**
   * @return the end offset of the tokens before the token (its start), the text length for the index after the last token
   */
  int getTokenEnd(int token);

  /**
   * @return the token of the compared item
   */
  int toTokenIndex(int item);

  int lineStartOffset(int token);

  int lineEndOffset(int token);
}
