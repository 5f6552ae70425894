/*
 * Renders a byte source as hex-dump lines of 16 bytes each, keeping the scroll position in line
 * units. setScale derives the line count and address width from the source size. doWork formats
 * the visible lines from the cached ByteBlock; when the cache does not cover them, it shows a
 * loading line and submits a BlockLoader on the executor. The loader replaces blockCache and
 * clears pendingLoad under this object's lock, then reruns doWork on the executor. Those two
 * fields are therefore shared between the rendering and loading threads.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HexViewer extends AsyncTask {
  static final Logger log = Log2.getLogger("viewer.hex");
  final ByteSource source;
  private final Executor executor3;
  private int addressDigits;
  /**
   * Loader already submitted; while non-null, doWork does not submit another until BlockLoader
   * clears it.
   */
  @Nullable Runnable pendingLoad;
  /**
   * Last loaded block, replaced whole by BlockLoader; null until the first load finishes.
   */
  ByteBlock blockCache;

  @NotNull
  public static String formatLine(long address, int digits, ByteCursor cursor, int bytesPerLine) {
    StringBuilder builder = new StringBuilder();
    StringBuilder chars = new StringBuilder(bytesPerLine);

    for(int index = 0; index < bytesPerLine; ++index) {
      int value = cursor.readByte();
      if(index == 0) {
        if(value < 0) {
          break;
        }

        appendAddress(address, digits, builder);
        builder.append(": ");
      }

      if(index == bytesPerLine / 2) {
        builder.append(' ');
      }

      if(value >= 0) {
        appendHex(builder, value);
        char ch;
        // non-printable bytes are shown as a middle dot
        if(!((ch = (char)(value & 255)) >= ' ' && ch < 127)) {
          ch = 183;
        }

        chars.append(ch);
      } else {
        builder.append("  ");
      }

      builder.append(' ');
    }

    if(chars.length() > 0) {
      builder.append(' ');
      builder.append(chars);
    }

    String result = builder.toString();
    if(result == null)
      throwNotNull(0);
    return result;
  }

  public HexViewer(ByteSource source, Executor executor3) {
    this.source = source;
    this.executor3 = executor3;
  }

  @Override
  public void startTracking(ViewportState state, TextViewer owner, long start, Runnable listener) {
    super.startTracking(state, owner, start, listener);
    position = start/16;
  }

  @Override
  public long getPosition() {
    return position*16;
  }

  @Override
  public void moveBy(int lines) {
    this.scrollTo(this.position+lines);
  }

  @Override
  public void moveByPages(int lines) {
    this.moveBy(lines * this.visibleLines);
  }

  @Override
  public void moveToStart() {
    scrollTo(0);
  }

  @Override
  public void moveToEnd() {
    this.scrollTo(this.length);
  }

  @Override
  public void moveToRatio(int value, int max) {
    // Maps a scrollbar value onto the first line that still fills a page. For example, value 50 of
    // max 100, with 1000 lines and a 40-line span, gives line (1000-40)*50/100 = 480.
    if(max == 0)
      moveToStart();
    else
      scrollTo((length - visibleSpan) * (long)value / (long)max);

  }

  @Override
  public void setScale(double scaleX, double scaleY) {
    super.setScale(scaleX, scaleY);
    long size = this.source.getSize();
    // Rounds up so a partial last line counts; e.g. 33 bytes give 3 lines.
    long lineCount = (size+16L-1)/16;
    // A source shorter than one page makes the span equal to the whole line count.
    this.visibleSpan = Math.min(this.visibleLines, lineCount);
    this.length = lineCount;
    this.computeAddressDigits(size);
    // Re-applies the current line against the new length and span.
    this.scrollTo(this.position);
    this.finishStep();
  }

  @Override
  protected synchronized void doWork() {
    long position = this.getPosition();
    // The cache must cover visibleLines+1 lines from the position; with 30 visible lines that is
    // 31*16 = 496 bytes.
    if(this.blockCache != null && this.blockCache.contains(position, (this.visibleLines+1)*16)) {
      List<LineData> lines = new ArrayList<>();
      long lineAddress = position;
      ByteCursor cursor = this.blockCache.cursorAt(position);

      for(int i = 0; i < this.visibleLines+1; ++i) {
        String line = formatLine(lineAddress, this.addressDigits, cursor, 16);
        lines.add(new LineData(line, Collections.emptyList(), -1));
        // Stops at end of data, so the last line may be short and no blank lines follow it.
        if(!cursor.hasMore()) {
          break;
        }

        lineAddress += 16;
      }

      this.viewer.setLines(lines);
    } else {
      // Only one load is in flight at a time; repeated calls while it is pending just keep showing
      // the loading line.
      if(this.pendingLoad == null) {
        this.pendingLoad = new BlockLoader(this, position);
        this.executor3.execute(this.pendingLoad);
      }

      this.viewer.setLines(Collections.singletonList(new LineData(Messages.get("Loading"), Collections.emptyList(), -1)));
    }

  }

  private void scrollTo(long line) {
    updateProgress(line, this.visibleSpan);
  }

  private void computeAddressDigits(long size) {
    this.addressDigits = 1;

    // Counts hex digits in the size, with at least one; e.g. size 0x12345 shifts four times before
    // reaching zero, giving 5 digits.
    while((size >>= 4) != 0L) {
      ++this.addressDigits;
    }

  }

  private static void appendHex(StringBuilder builder, int value) {
    TextUtil.appendHexDigits(value, 2, true, builder);
  }

  private static void appendAddress(long address, int digits, StringBuilder builder) {
    Check.assertTrue(digits > 0);
    // Rounds up to whole groups of four, so 5 digits are printed as 8.
    digits = (digits+3)/4*4;
    TextUtil.appendHexDigits(address, digits, true, builder);
    insertGroupSpaces(digits, builder);
  }

  // separates the address digits into groups of four
  private static void insertGroupSpaces(int digits, StringBuilder builder) {
    // Relies on the address having just been appended at the builder's end. A space is inserted
    // every four digits from the right, so 8 digits get one space and 12 get two.
    int insertAt = builder.length()-4;

    for(; digits > 4; digits -= 4) {
      builder.insert(insertAt, ' ');
      insertAt -= 4;
    }

  }

  private static void throwNotNull(int code) {
    String message = String.format("@NotNull method must not return null");
    throw new IllegalStateException(message);
  }

}
