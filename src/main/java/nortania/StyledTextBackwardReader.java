package nortania;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/** Reads the text of a {@link StyledText} backward, one character at a time, from a position. */
final class StyledTextBackwardReader {

  private final StyledText text;
  private int position;

  StyledTextBackwardReader(@NotNull StyledText text, int position) {
    Check.assertTrue(position >= 0 && position <= text.getCharCount());
    this.text = text;
    this.position = position;
  }

  public boolean hasPrevious() {
    return position > 0;
  }

  /** Returns the character before the current position and moves the position back by one. */
  public char previous() {
    if (!hasPrevious()) {
      throw new IllegalArgumentException("No previous character available");
    }
    position--;
    return text.getTextRange(position, 1).charAt(0);
  }

  public void setPosition(int position) {
    Check.assertTrue(position >= 0 && position <= text.getCharCount());
    this.position = position;
  }
}
