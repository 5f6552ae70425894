/*
 * A LabeledComposite whose control is a read-only StyledText. It shows markup parsed into styles,
 * is skinned to inherit from its parent, and is themed with StyleSettings.
 */
package nortania;

import com.miratra.io.MarkupParser;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

class StyledTextControl extends LabeledComposite<StyledText> {
    final Font font;

    final StyleSettings theme;
    final MarkupParser parser;

    // handed over through PENDING because the super constructor already calls createControl() and fillControl()
    private static final ThreadLocal<Object[]> PENDING = new ThreadLocal<>();

    StyledTextControl(String text, int targetWidth, Counter counter, Composite parent, Font font, StyleSettings theme, MarkupParser parser) {
        // pending runs as the super argument and stores font, theme and parser in that order, at
        // indices 0, 1 and 2.
        super(text, targetWidth, counter, pending(parent, font, theme, parser));
        // Cleared once the base constructor has returned, so the array does not stay attached to
        // the thread.
        PENDING.remove();
        this.font = font;
        this.theme = theme;
        this.parser = parser;
    }

    private static Composite pending(Composite parent, Object... args) {
        PENDING.set(args);
        return parent;
    }

    @Override
    protected StyledText createControl() {
        final Object[] args = PENDING.get();
        final StyledText styledText = TextControls.createStyledText(this, (Font)args[0]);
        ThemeSupport.setSkin("inherit", styledText);
        styledText.setBackground(getBackground());

        StyleApplier.apply(styledText, (StyleSettings)args[1]);
        return styledText;
    }

    @Override
    protected void fillControl(String text, StyledText styledText) {
        // While the base constructor runs, the parser field is still null and the parser is taken
        // from PENDING; after construction the field is used.
        TextControls.fillStyledText(text, parser != null ? parser : (MarkupParser)PENDING.get()[2], styledText);
    }
}
