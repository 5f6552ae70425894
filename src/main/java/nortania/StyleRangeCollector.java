/*
 * A SpanVisitor that turns parsed markup spans into SWT StyleRanges and adds them to a shared
 * list, which the caller installs on the StyledText in one call. Bullets are the exception:
 * visitBreak writes them straight onto the widget, so its text must already be set.
 */
package nortania;

import java.util.List;

import com.miratra.io.SpanVisitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;

class StyleRangeCollector implements SpanVisitor {
    final List ranges;
    final StyledText textView;

    final StyleRange bulletStyle;

    StyleRangeCollector(List ranges, StyledText textView, StyleRange bulletStyle) {
        this.ranges = ranges;
        this.textView = textView;
        this.bulletStyle = bulletStyle;
    }

    @Override
    public void visitRange(int start, int afterEnd) {}

    @Override
    public void visitStyle(int start, int afterEnd, boolean bold, boolean italic, boolean underline, boolean monospaced) {
        final StyleRange stylerange = new StyleRange();
        stylerange.start = start;
        // afterEnd is exclusive, so start 4 and afterEnd 9 give length 5.
        stylerange.length = afterEnd - start;
        if (monospaced) {
            stylerange.font = SwtThreads.getDisposer().getMonospacedFont();
        }

        // With both flags false this is 0, the same as SWT.NORMAL.
        stylerange.fontStyle = (bold ? SWT.BOLD : 0) | (italic ? SWT.ITALIC : 0);
        stylerange.underline = underline;
        ranges.add(stylerange);
    }

    @Override
    public void visitLink(int start, int afterEnd, String link) {
        final StyleRange range = new StyleRange();
        range.start = start;
        range.length = afterEnd - start;

        range.underline = true;
        range.underlineStyle = SWT.UNDERLINE_LINK;

        // The link target travels with the range in its data field.
        range.data = link;

        Metrics.applyLinkStyle(range, textView.getDisplay());

        ranges.add(range);
    }

    @Override
    public void visitBreak(int start, int lineIndex) {
        textView.setLineBullet(lineIndex, 1, new Bullet(bulletStyle));
        // Wrapped lines are indented by the bullet's glyph width so they line up after the bullet.
        textView.setLineWrapIndent(lineIndex, 1, bulletStyle.metrics.width);
    }
}
