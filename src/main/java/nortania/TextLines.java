/*
 * Value holding text lines in which every line but the last ends with a line break, a rule the
 * constructor checks by assertion. The factories build it from a list, a copied array or a
 * LineSource, and subLines cuts out a range. Equality and hashing compare the line contents.
 */
package nortania;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TextLines {
  private final String[] lines;

  @NotNull
  public static TextLines fromList(@NotNull List strings) {
    if (strings == null) {
      throwNullError(0);
    }

    return new TextLines((String[])strings.toArray(new String[0]));
  }

  @NotNull
  public static TextLines fromArray(@NotNull String[] strings) {
    if (strings == null) {
      throwNullError(1);
    }

    // Copies the array so that later changes by the caller do not alter this instance.
    return new TextLines(Arrays.copyOf(strings, strings.length));
  }

  @NotNull
  public static TextLines fromLineSource(@NotNull LineSource source) {
    if (source == null) {
      throwNullError(2);
    }

    // Adds "\n" to every line but the last so the constructor's check holds; for example, "a","b"
    // becomes "a\n","b".
    List list = new ArrayList(source.getLineCount());

    for(int i = 0; i < source.getLineCount(); ++i) {
      String line = source.getLine(i);
      if (i < source.getLineCount() - 1) {
        line = line + "\n";
      }

      list.add(line);
    }

    return fromList(list);
  }

  private TextLines(@NotNull String[] lines) {
    if (lines == null) {
      throwNullError(3);
    }

    // every line except the last one must be terminated by a line break
    for(int i = 0; i < lines.length - 1; ++i) {
      Check.assertTrue(EolChecker.endsWithEol(lines[i]));
    }

    this.lines = lines;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o != null && this.getClass() == o.getClass()) {
      TextLines strings = (TextLines)o;
      return Arrays.equals(this.lines, strings.lines);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(this.lines);
  }

  public int getLineCount() {
    return this.lines.length;
  }

  public boolean isEmpty() {
    return this.lines.length == 0;
  }

  @NotNull
  public String getLine(int index) {
    // An out-of-range index raises NamedException carrying the index and the line count.
    if (index >= 0 && index < this.lines.length) {
      String line = this.lines[index];
      if (line == null) {
        throwNullError(4);
      }

      return line;
    } else {
      throw new NamedException(index + " " + this.lines.length);
    }
  }

  @NotNull
  public TextLines subLines(int startIndex, int endIndexExclusive) {
    // Takes lines from startIndex up to but not including endIndexExclusive; the new instance
    // repeats the line break check.
    String[] subArray = Arrays.copyOfRange(this.lines, startIndex, endIndexExclusive);
    return new TextLines(subArray);
  }

  /**
   * Index 4 marks a null result and raises IllegalStateException; any other index marks a null
   * argument and raises IllegalArgumentException.
   */
  private static void throwNullError(int index) {
    String message;
    switch (index) {
      case 4:
        message = "@NotNull method must not return null";
        break;
      default:
        message = "Argument %s for @NotNull parameter must not be null";
    }

    int argCount;
    switch (index) {
      case 4:
        argCount = 0;
        break;
      default:
        argCount = 1;
    }

    Object[] args = new Object[argCount];
    switch (index) {
      case 4:
        break;
      default:
        args[0] = "0";
    }

    String text = String.format(message, args);
    RuntimeException exception;
    switch (index) {
      case 4:
        exception = new IllegalStateException(text);
        break;
      default:
        exception = new IllegalArgumentException(text);
    }

    throw exception;
  }
}
