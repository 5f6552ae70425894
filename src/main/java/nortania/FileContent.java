/*
 * Reads a whole text stream into a list of lines, plus the line ending found, using a reader from
 * the given factory. load is the simple entry point for a file path, while loadContent is the
 * general one: it takes an optional line ending override, an optional line splitter and a
 * CancelToken that the wrapped reader consults while reading. The result holds both values in
 * final fields, and its getters never hand back null. Every null argument or null result ends in
 * throwNullError.
 */
package nortania;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import com.miratra.io.CancellableReader;
import com.miratra.io.LineCollector;
import com.miratra.io.LineEndingType;
import com.miratra.io.ReaderFactory;
import com.miratra.io.StreamSource;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileContent {
  private final List lines;
  private final LineEndingType encoding;

  @NotNull
  public static FileContent load(@NotNull Path inputPath, @NotNull ReaderFactory readerFactory) throws IOException {
    if (inputPath == null) {
      throwNullError(0);
    }

    if (readerFactory == null) {
      throwNullError(1);
    }


    // CancelToken.NONE is passed, and any CancelledException is turned into a BugException, so
    // callers of load only ever see IOException.
    try {
      return loadContent(StreamSource.fromPath(inputPath), readerFactory, null, null, CancelToken.NONE);
    } catch (CancelledException e) {
      throw new BugException();
    }

  }

  @NotNull
  public static FileContent loadContent(@NotNull StreamSource streamSource, @NotNull ReaderFactory readerFactory, @Nullable LineEndingType overrideEncoding, @Nullable Function lineSplitter, @NotNull CancelToken token) throws IOException, CancelledException {
    if (streamSource == null) {
      throwNullError(2);
    }

    if (readerFactory == null) {
      throwNullError(3);
    }

    if (token == null) {
      throwNullError(4);
    }

    // The lambda stores a cancellation in this holder and returns null instead of throwing it.
    // After read returns, the holder is checked first, so a cancelled read becomes nortania's
    // CancelledException rather than a null-result error.
    ValueHolder cancelledExceptionHolder = new ValueHolder();
    FileContent content = (FileContent)streamSource.read((stream) -> {
      try {
        // The wrapper is given token.isCancelled as its cancellation check, so cancelling the
        // token can stop loading partway through the stream.
        Reader reader = CancellableReader.wrap(readerFactory.createReader(stream), () -> {
          return token.isCancelled();
        });
        // A null overrideEncoding or lineSplitter is passed straight on to LineCollector.
        LineCollector collector = new LineCollector(reader, overrideEncoding, lineSplitter);
        List lines = collector.getLines();
        LineEndingType lineSeparator = collector.getLineEnding();
        return new FileContent(lines, lineSeparator);
      } catch (com.miratra.io.CancelledException cancelled) {
        cancelledExceptionHolder.getAndSet(cancelled);
        return null;
      }
    });
    com.miratra.io.CancelledException e = (com.miratra.io.CancelledException)cancelledExceptionHolder.get();
    if (e != null) {
      throw new CancelledException(e);
    } else if (content == null) {
      throwNullError(5);
    }

    return content;
  }

  private FileContent(@NotNull List lines, @NotNull LineEndingType encoding) {
    if (lines == null) {
      throwNullError(6);
    }

    if (encoding == null) {
      throwNullError(7);
    }

    this.lines = lines;
    this.encoding = encoding;
  }

  @NotNull
  public List getLines() {
    List lines = this.lines;
    if (lines == null) {
      throwNullError(8);
    }

    return lines;
  }

  @NotNull
  public LineEndingType getEncoding() {
    LineEndingType encoding = this.encoding;
    if (encoding == null) {
      throwNullError(9);
    }

    return encoding;
  }


  /**
   * Maps the check index to an exception. Indexes 5, 8 and 9 mark null results and raise
   * IllegalStateException with no format arguments; every other index marks a null argument and
   * raises IllegalArgumentException, with the argument position taken from the third switch.
   */
  private static void throwNullError(int index) {
    String message;
    switch (index) {
      case 5:
      case 8:
      case 9:
        message = "@NotNull method must not return null";
        break;
      default:
        message = "Argument %s for @NotNull parameter must not be null";
    }

    int argCount;
    switch (index) {
      case 5:
      case 8:
      case 9:
        argCount = 0;
        break;
      default:
        argCount = 1;
    }

    Object[] args = new Object[argCount];
    switch (index) {
      case 1:
      case 3:
      case 7:
        args[0] = "1";
        break;
      case 4:
        args[0] = "4";
        break;
      case 5:
      case 8:
      case 9:
        break;
      default:
        args[0] = "0";
    }

    String text = String.format(message, args);
    RuntimeException exception;
    switch (index) {
      case 5:
      case 8:
      case 9:
        exception = new IllegalStateException(text);
        break;
      default:
        exception = new IllegalArgumentException(text);
    }

    throw exception;
  }
}
