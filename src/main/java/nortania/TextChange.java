package nortania;

import org.jetbrains.annotations.NotNull;

/** Single text edit recorded in the undo stack: replaces {@code length} characters at {@code offset} by {@code text}. */
public final class TextChange {

  public final int offset;
  public final int length;
  @NotNull public final String text;

  public TextChange(int offset, int length, @NotNull String text) {
    this.offset = offset;
    this.length = length;
    this.text = text;
  }
}
