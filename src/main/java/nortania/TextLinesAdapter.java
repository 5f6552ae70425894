/*
 * Exposes a LineTextView as an IndexedSequence of DiffNode items and offers its text as lines that
 * keep their delimiters. getLines copies every line into a TextLines, whose check requires all
 * lines but the last to end in a line break. The modification count and redraw calls go straight
 * to the view.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextLinesAdapter implements IndexedSequence {
  private final LineTextView source;


  public TextLinesAdapter(@NotNull LineTextView source) {
    if (source == null) {
      throwNullError(0);
    }


    this.source = source;
  }


  @Nullable
  public DiffNode getItem2(int index) {
    // Casts the view's item to DiffNode, so any other item type fails with ClassCastException.
    return (DiffNode)this.source.getItem(index);
  }

  @Override
  public int getSize() {
    return this.source.getSize();
  }

  public long getModificationCount() {
    return this.source.getRevision();
  }

  @NotNull
  public String getLine(int index) {
    // A null line from the view raises IllegalStateException rather than being returned.
    String line = this.source.getLineWithDelimiter(index, null);
    if (line == null) {
      throwNullError(1);
    }

    return line;
  }

  public void setRedraw(boolean redraw) {
    this.source.refreshLines(redraw);
  }

  @NotNull
  public TextLines getLines() {
    int count = this.source.getSize();
    String[] lines = new String[count];

    for(int i = 0; i < count; ++i) {
      lines[i] = this.getLine(i);
    }

    TextLines textLines = TextLines.fromArray(lines);
    if (textLines == null) {
      throwNullError(3);
    }

    return textLines;
  }

  public boolean isDisposed() {
    return this.source.isDisposed();
  }

  @Override
  public @Nullable Object getItem(int index) {
    return this.getItem2(index);
  }

  /**
   * Indexes 1 to 3 mark null results and raise IllegalStateException; other indexes mark null
   * arguments and raise IllegalArgumentException.
   */
  private static void throwNullError(int index) {
    String message;
    switch (index) {
      case 1:
      case 2:
      case 3:
        message = "@NotNull method must not return null";
        break;
      default:
        message = "Argument %s for @NotNull parameter must not be null";
    }

    int argCount;
    switch (index) {
      case 1:
      case 2:
      case 3:
        argCount = 0;
        break;
      default:
        argCount = 1;
    }

    Object[] args = new Object[argCount];
    switch (index) {
      case 1:
      case 2:
      case 3:
        break;
      default:
        args[0] = "0";
    }

    String text = String.format(message, args);
    RuntimeException exception;
    switch (index) {
      case 1:
      case 2:
      case 3:
        exception = new IllegalStateException(text);
        break;
      default:
        exception = new IllegalArgumentException(text);
    }

    throw exception;
  }
}
