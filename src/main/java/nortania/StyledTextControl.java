package nortania;

import com.miratra.io.MarkupParser;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

class StyledTextControl extends LabeledComposite<StyledText> {
    final Font font;

    final StyleSettings theme;
    final MarkupParser parser;

    StyledTextControl(String text, int targetWidth, Counter counter, Composite parent, Font font, StyleSettings theme, MarkupParser parser) {
        // set before super() because the super constructor already calls createControl()
        this.font = font;
        this.theme = theme;
        this.parser = parser;
        super(text, targetWidth, counter, parent);
    }

    @Override
    protected StyledText createControl() {
        final StyledText styledText = TextControls.createStyledText(this, font);
        ThemeSupport.setSkin("inherit", styledText);
        styledText.setBackground(getBackground());

        StyleApplier.apply(styledText, theme);
        return styledText;
    }

    @Override
    protected void fillControl(String text, StyledText styledText) {
        TextControls.fillStyledText(text, parser, styledText);
    }
}
