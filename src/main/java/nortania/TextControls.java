/*
 * Factory and helper methods for read-only text widgets: wrapping labels, markup labels, a
 * fixed-font label, and text width measurement. The label factories differ in whether the text is
 * translated for the parent and whether it is mnemonic-escaped, and they create either a
 * LabelControl or a StyledTextControl. computeWrappedSize and measureMaxWidth size text with a
 * probe Label supplied by the caller. fillStyledText turns MarkupParser output into StyleRanges
 * through StyleRangeCollector.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import com.miratra.io.MarkupParser;
import com.miratra.io.StyledText2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextControls {
    public static Control createLabel(String text, Font font, int targetWidth, @NotNull Composite parent) {
        // The text is translated and then mnemonic-escaped; createPlainLabel skips the translation
        // step.
        return createControl(MnemonicText.escape(Translations.translateRequired(text, UiComponentType.label, parent)), font, targetWidth, null, parent);
    }

    public static Control createPlainLabel(String text, Font font, int targetWidth, @NotNull Composite parent) {
        return createControl(MnemonicText.escape(text), font, targetWidth, null, parent);
    }

    public static Control createControl(String text, Font font, int targetWidth, @Nullable Counter counter, @NotNull Composite parent) {
        return new LabelControl(text, targetWidth, counter, parent, font);
    }

    public static Control createStyledLabel(String text, Font font, int targetWidth, @NotNull Composite parent, @NotNull StyleSettings theme) {
        // The text is translated but not mnemonic-escaped, and each call gets its own
        // MarkupParser; createRichLabel skips the translation.
        return createRichControl(Translations.translateRequired(text, UiComponentType.label, parent), font, targetWidth, null, parent, new MarkupParser(), theme);
    }

    public static Control createRichLabel(String text, Font font, int targetWidth, @NotNull Composite parent, @NotNull StyleSettings theme) {
        return createRichControl(text, font, targetWidth, null, parent, new MarkupParser(), theme);
    }

    public static Control createRichControl(String text, Font font, int targetWidth, @Nullable Counter counter, @NotNull Composite parent, @NotNull MarkupParser parser, @NotNull StyleSettings theme) {
        return new StyledTextControl(text, targetWidth, counter, parent, font, theme, parser);
    }

    /**
     * Binary-searches the narrowest width above minimumWidth, up to maximumWidth, at which
     * probeLabel (which must already hold the text) wraps to no more than preferredHeight. The
     * text parameter is only used for logging.
     */
    public static Point computeWrappedSize(String text, int minimumWidth, int maximumWidth, int preferredHeight, Label probeLabel, boolean showError) {
        Check.assertTrue(minimumWidth < maximumWidth);

        Logger logger = Log2.getLogger("q.textLabel.autoWrapping");

        int lo = minimumWidth;
        int hi = maximumWidth;
        // Invariant: lo is the lower bound or a width that is too narrow, and hi is the upper
        // bound or a width that fits. mid rounds up so it lies strictly between them; for example,
        // bounds 100 and 200 probe 150 first.
        while (hi - lo > 1) {
            final int mid = (lo + 1 + hi) / 2;
            // -1 is SWT.DEFAULT, so the label chooses its own height for that width.
            final Point preferredSize = probeLabel.computeSize(mid, -1);
            if (logger.isEnabled()) {
                logger.debug(" preferredSize for width=" + mid + ": " + preferredSize.x + "x" + preferredSize.y);
            }

            // A height below the target means preferredHeight was not this label's wrapped height,
            // so the search stops at the current bound.
            if (showError && preferredSize.y < preferredHeight) {
                logger.error("error detecting size for the following text (maxDefaultWidth = " + maximumWidth + ")");
                logger.error(PropertyEscapes.quote(text));
                break;
            }

            if (preferredSize.y > preferredHeight) {
                lo = mid;
            } else {
                hi = mid;
            }
        }

        // Without a break, lo + 1 equals hi, which is the narrowest fitting width found, or
        // maximumWidth if none fit.
        int finalWidth = 1 + lo;

        if (logger.isEnabled()) {
            logger.debug(" preferredSize for '" + text + "': " + finalWidth + "x" + preferredHeight);
        }

        return new Point(finalWidth, preferredHeight);
    }

    public static Control createFontLabel(String labelText, @NotNull Font font, @NotNull Composite parent) {
        String text = Translations.translateRequired(labelText, UiComponentType.label, parent);

        final Label label = new Label(parent, SWT.LEFT);
        label.setText(text);
        label.setFont(font);

        return label;
    }

    public static int measureMaxWidth(String text, Label probeLabel) {
        int maxWidth = 0;
        // Splits on spaces and newlines only, so tabs stay inside words. Empty text returns 0, and
        // probeLabel is left holding the last word.
        StringTokenizer tokenizer = new StringTokenizer(text, " \n", false);
        while (tokenizer.hasMoreTokens()) {
            String word = tokenizer.nextToken();
            probeLabel.setText(word);
            maxWidth = Math.max(maxWidth, SizeUtils.computePreferredSize(probeLabel).x);
        }
        return maxWidth;
    }

    @NotNull
    public static StyledText createStyledText(Composite parent, Font font) {
        StyledText styledText = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.NO_FOCUS);
        styledText.setCaret(null);
        styledText.setFont(font);
        return styledText;
    }

    public static void fillStyledText(String text, MarkupParser parser, StyledText styledText) {
        StyleRange defaultStyleRange = new StyleRange();
        // GlyphMetrics(ascent 0, descent 0, width 10) gives each bullet a 10-pixel slot, which
        // StyleRangeCollector also uses as the wrap indent.
        defaultStyleRange.metrics = new GlyphMetrics(0, 0, 10);

        StyledText2 richText = parser.parse(text);

        // The text is set first because the collector sets bullets by line index and the ranges
        // use offsets into this text.
        styledText.setText(richText.getText());

        final List rangeList = new ArrayList();

        richText.apply(new StyleRangeCollector(rangeList, styledText, defaultStyleRange));

        styledText.setStyleRanges((StyleRange[])rangeList.toArray(new StyleRange[0]));
    }
}
