/*
 * Records each styling or text call as a deferred action instead of rendering it, so the same
 * content can later be replayed in call order into any ProcessingContext through apply. A running
 * length kept alongside lets getLength answer without a sink. The replay writes the builder's
 * foreground first, then every recorded part.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects styled tooltip content for a component of a button bar; {@link #apply} replays it into a sink.
 */
public final class TooltipBuilder implements ProcessingContext {
  /**
   * When this control is disposed, apply writes nothing.
   */
  private final Control owner;
  /**
   * This color is set on the sink before any recorded part, so a setForeground call recorded later
   * overrides it.
   */
  @Nullable
  private final ColorRef foreground;
  /**
   * Parts are kept in call order; that order matters because style setters affect the appends
   * replayed after them.
   */
  private final List<Consumer<ProcessingContext>> parts = new ArrayList<>();
  /**
   * Holds the sum of the appended string lengths plus the newline counts added by ensureNewlines;
   * null strings add nothing.
   */
  private int length;

  public TooltipBuilder(@NotNull UiComponentType type, @NotNull Control owner, @Nullable ColorRef foreground) {
    this.owner = owner;
    this.foreground = foreground;
  }

  /** Writes the collected content into the sink, unless the owning control is gone. */
  public void apply(@NotNull ProcessingContext sink) {
    if (owner.isDisposed()) {
      return;
    }
    if (foreground != null) {
      sink.setForeground(foreground);
    }
    for (Consumer<ProcessingContext> part : parts) {
      part.accept(sink);
    }
  }

  /**
   * Text is counted before the part is recorded. A null string is still recorded, so the sink
   * receives the null call too.
   */
  private void appendText(@Nullable String s, @NotNull Consumer<ProcessingContext> part) {
    if (s != null) {
      length += s.length();
    }
    parts.add(part);
  }

  @Override
  public void setBold(boolean bold) {
    parts.add(sink -> sink.setBold(bold));
  }

  @Override
  public void setItalic(boolean italic) {
    parts.add(sink -> sink.setItalic(italic));
  }

  @Override
  public void setUnderline(boolean underline) {
    parts.add(sink -> sink.setUnderline(underline));
  }

  @Override
  public void setStrikeout(boolean strikeout) {
    parts.add(sink -> sink.setStrikeout(strikeout));
  }

  @Override
  public void setBorder(boolean border) {
    parts.add(sink -> sink.setBorder(border));
  }

  @Override
  public void setForeground(@Nullable ColorRef color) {
    parts.add(sink -> sink.setForeground(color));
  }

  @Override
  public void append(@Nullable String s) {
    appendText(s, sink -> sink.append(s));
  }

  @Override
  public void ensureNewlines(int nrNewlines) {
    // Newlines are counted only once some text exists, and then in full. For example, length 5
    // followed by ensureNewlines(2) reports 7, while a leading ensureNewlines leaves 0.
    if (length > 0) {
      length += nrNewlines;
    }
    parts.add(sink -> sink.ensureNewlines(nrNewlines));
  }

  @Override
  public void appendBold(@Nullable String s) {
    appendText(s, sink -> sink.appendBold(s));
  }

  @Override
  public void appendItalic(@Nullable String s) {
    appendText(s, sink -> sink.appendItalic(s));
  }

  @Override
  public void appendUnderline(@Nullable String s) {
    appendText(s, sink -> sink.appendUnderline(s));
  }

  @Override
  public void appendStrikeout(@Nullable String s) {
    appendText(s, sink -> sink.appendStrikeout(s));
  }

  @Override
  public void appendStyled(@Nullable String s, @NotNull String tagStyle) {
    appendText(s, sink -> sink.appendStyled(s, tagStyle));
  }

  @Override
  public void appendColored(@Nullable String s, @NotNull ColorRef color) {
    appendText(s, sink -> sink.appendColored(s, color));
  }

  @Override
  public int getLength() {
    return length;
  }

  @Override
  public void markBullet(Boolean visible) {
    parts.add(sink -> sink.markBullet(visible));
  }
}
