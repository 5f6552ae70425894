/*
 * Replays the spans of parsed markup into a processing context by cutting each span out of the
 * full parsed text. Styled spans set all four flags, append their text and then reset every flag
 * to false, so styles never carry over from one span to the next.
 */
package nortania;

import com.miratra.io.SpanVisitor;

class StyledTextSinkAdapter implements SpanVisitor
{
  final ProcessingContext sink;
  final String             text;

  StyledTextSinkAdapter( final ProcessingContext processingContext, final String text )
  {
    this.sink = processingContext;
    this.text = text;
  }

  @Override
  public void visitRange( final int start, final int end )
  {
    final String substring = this.text.substring(start, end);
    this.sink.append(substring);
  }

  @Override
  public void visitStyle( final int start, final int end, final boolean bold, final boolean italic, final boolean underline, final boolean border )
  {
    // The setters skip values that do not change and flush when one does, so the whole span ends
    // up in one run.
    this.sink.setBold(bold);
    this.sink.setItalic(italic);
    this.sink.setUnderline(underline);
    this.sink.setBorder(border);
    this.visitRange(start, end);
    this.sink.setBold(false);
    this.sink.setItalic(false);
    this.sink.setUnderline(false);
    this.sink.setBorder(false);
  }

  @Override
  public void visitLink( final int start, final int end, final String tagStyle )
  {
    final String substring = this.text.substring(start, end);
    this.sink.appendStyled(substring, tagStyle);
  }

  @Override
  public void visitBreak(final int start, final int end) {
    // Each break marks the current line with a bullet of false, ignoring the break's offsets.
    this.sink.markBullet(Boolean.FALSE);
  }
}
