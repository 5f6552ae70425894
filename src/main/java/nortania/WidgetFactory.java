/*
 * Builds SWT widgets with shared platform setup. Most creators register the new widget with
 * SwtThreads.getDisposer(). Checkbox, radio-button and createTextLabel text goes through
 * Translations. When Platform2.isMac() holds, SizeUtils adds margins. Text creators lead into
 * createTextWidget, which can add a MOD1+A select-all listener. Multi-line fields go through
 * createConfiguredText, whose Traverse listener decides which Return and Tab presses move focus,
 * and hands keypad Enter to handleEnterKey and keypadEnterOption. The progress helpers map long
 * values onto a fixed 0..progressFactor scale that initProgressBar installs.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WidgetFactory {

    /**
     * Read once when the class loads, from the "debug.panel.paintOutline" system property (default
     * false), so changing the property later has no effect; only createInheritingComposite reads
     * it.
     */
    private static final boolean paintOutline = SystemProperties.getBoolean("debug.panel.paintOutline", false);

    /**
     * Fixed at class load to the platform test; handleEnterKey passes it to
     * keypadEnterOption.getValue.
     */
    public static final boolean enhancedKeys = Platform2.isMac();

    /**
     * Creates a push button, or a toggle button if {@code showText} is set.
     */
    @NotNull
    public static Button createToggleButton(boolean showText, @NotNull Composite parent) {
        // Only the style is chosen here; no text is set, so callers must set it on the returned
        // button.
        Button b = new Button(parent, showText? SWT.TOGGLE : SWT.PUSH);
        SwtThreads.getDisposer().track(b);
        if (Platform2.isMac()) {
            SizeUtils.applyMargins(b, new Spacing(6, 0, 6, 3));
        }
        return b;
    }

    @NotNull
    public static Button createCheckbox(@NotNull String text, @NotNull Composite parent) {
        Button b = new Button(parent, SWT.CHECK);
        SwtThreads.getDisposer().track(b);
        b.setText(Translations.translateRequired(text, UiComponentType.checkbox, parent));
        if (Platform2.isMac()) {
            SizeUtils.applyMargins(b, new Spacing(0, 1, 0, 0));
        }
        return b;
    }

    @NotNull
    public static Combo createCombo(@NotNull Composite parent) {
        Combo combo = new Combo(parent, SWT.BORDER);
        SwtThreads.getDisposer().track(combo);
        if (Platform2.isMac()) {
            SizeUtils.applyMargins(combo, new Spacing(0, 0, 3, 2));
        }

        // ESC with no modifiers while the list is open only closes the list. MOD1+A selects all
        // text. In both cases clearing doit and setting type to SWT.None stops later listeners
        // from seeing the key, because SWT dispatch ends once the type is None.
        combo.addListener(SWT.KeyDown, event -> {
            // Masking keeps only modifier bits, so unrelated state bits such as held mouse buttons
            // don't stop the exact comparisons below from matching.
            int modifiers = event.stateMask & SWT.MODIFIER_MASK;
            if (modifiers == 0 && event.keyCode == SWT.ESC && combo.getListVisible()) {
                combo.setListVisible(false);
                event.doit = false;
                event.type = SWT.None;
            } else if (modifiers == SWT.MOD1 && event.keyCode == 'a') {
                // select the whole text
                combo.setSelection(new Point(0, combo.getText().length()));
                event.doit = false;
                event.type = SWT.None;
            }
        });

        return combo;
    }

    @NotNull
    public static Combo createDropDownCombo(@NotNull Composite parent) {
        // READ_ONLY limits input to list entries, so unlike createCombo no ESC or select-all key
        // handling is added.
        Combo combo = new Combo(parent, SWT.BORDER | SWT.READ_ONLY);
        SwtThreads.getDisposer().track(combo);
        if (Platform2.isMac()) {
            SizeUtils.applyMargins(combo, new Spacing(0, 0, 3, 3));
        }

        return combo;
    }

    @NotNull
    public static Label createLabel(@NotNull Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        SwtThreads.getDisposer().track(label);
        return label;
    }
    @NotNull
    public static Label createImageLabel(@NotNull Image i, @NotNull Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        SwtThreads.getDisposer().track(label);
        label.setImage(i);
        return label;
    }
    @NotNull
    public static Label createTextLabel(@NotNull String text, @NotNull Composite parent) {
        // The text is translated here as a label, while createWrappedLabel passes its text through
        // unchanged.
        return createLabelWithStyle(Translations.translateRequired(text, UiComponentType.label, parent), SWT.LEFT, parent);
    }
    @NotNull
    public static Label createWrappedLabel(@NotNull String text, @NotNull Composite parent) {
        return createLabelWithStyle(text, SWT.LEFT | SWT.WRAP, parent);
    }
    @NotNull
    public static Label createLabelWithStyle(@NotNull String text, int style, @NotNull Composite parent) {
        Label label = new Label(parent, style);
        SwtThreads.getDisposer().track(label);
        label.setText(text);
        return label;
    }

    @NotNull
    public static Link createLink(@NotNull String text, @NotNull Listener listener, @NotNull Composite parent) {
        // With a null font, createLinkWithFont registers the link with the disposer.
        return createLinkWithFont(text, null, listener, parent);
    }

    @NotNull
    public static Link createLinkWithFont(@NotNull String text, @Nullable Font font, @NotNull Listener listener,
                                   @NotNull Composite parent)
    {
        Link link = new Link(parent, SWT.NONE);
        // A link given a font is not passed to the disposer; only the null-font path tracks it.
        if (font != null) {
            link.setFont(font);
        } else {
            SwtThreads.getDisposer().track(link);
        }
        Metrics.initLinkForeground(link);
        if (Platform2.isMac()) {
            SizeUtils.applyMargins(link, new Spacing(0, 0, 0, 2));
        }
        link.setText(text);
        link.addListener(SWT.Selection, listener);
        return link;
    }

    /**
     * Creates Composite that inherits background from parent
     */
    @NotNull
    public static Composite createInheritingComposite(@NotNull Composite parent) {
        // NO_RADIO_GROUP stops radio buttons inside from forming SWT's automatic group, so
        // grouping is left to ButtonGroup as used by createRadioButton.
        final Composite c = new Composite(parent, SWT.NO_RADIO_GROUP);
        ThemeSupport.setSkin("inherit", c);
        if (paintOutline) {
            // The minus one keeps the outline inside the bounds, because drawRectangle covers
            // width+1 pixels: a 100x40 composite gets a rectangle from 0,0 to 99,39.
            c.addPaintListener(event -> {
                event.gc.setForeground(c.getDisplay().getSystemColor(SWT.COLOR_RED));
                Point cs = c.getSize();
                event.gc.drawRectangle(0, 0, cs.x - 1, cs.y - 1);
            });
        }
        return c;
    }


    /**
     * Every bar and indicator updated here uses this scale, whatever the caller's units are.
     */
    private static final int progressFactor = 500;

    public static void initProgressBar(ProgressBar progressBar) {
        progressBar.setMinimum(0);
        progressBar.setMaximum(progressFactor);
    }


    public static void updateProgressBar(long barValue, long maxValue, ProgressBar pb) {
        // Scales into 0..progressFactor with rounding. For example, 3 of 8 gives 500*3/8 = 187.5,
        // which rounds to 188, and the clamp keeps overshooting values in range.
        int v = (int)Math.round(1.0 * progressFactor * barValue / maxValue);
        pb.setSelection(MathUtils.clampInt(0, v, progressFactor));
    }


    public static void updateProgressCallback(long barValue, long maxValue, DockProgressIndicator indicator) {
        // v is used only when maxValue is non-zero. A zero maximum forwards the raw pair unscaled.
        int v = (int)Math.round(1.0 * progressFactor * barValue / maxValue);
        if (maxValue == 0) {
            indicator.setProgress(barValue, maxValue);
        } else {
            indicator.setProgress(MathUtils.clampInt(0, v, progressFactor), progressFactor);
        }
    }

    @NotNull
    public static Button createRadioButton(@NotNull String label,
                                           @NotNull ButtonGroup group,
                                           @NotNull Composite parent)
    {
        Button b = new Button(parent, SWT.RADIO);
        SwtThreads.getDisposer().track(b);
        b.setText(Translations.translateRequired(label, UiComponentType.radioButton, parent));
        // The button joins the caller's group, which is what ties radio buttons together.
        group.addButton(b);
        if (Platform2.isMac()) {
            SizeUtils.applyMargins(b, new Spacing(0, 1, 0, 0));
        }
        return b;
    }

    /**
     * Applies common key bindings to the StyledText control.
     */
    public static void applyKeyBindings(@NotNull StyledText text) {

        // MOD1 is the platform's primary modifier, so Select All works with the usual shortcut on
        // each system.
        text.setKeyBinding('A' | SWT.MOD1, ST.SELECT_ALL);
        text.setKeyBinding(SWT.CTRL | SWT.BS, ST.DELETE_WORD_PREVIOUS);
        text.setKeyBinding(SWT.CTRL | SWT.DEL, ST.DELETE_WORD_NEXT);

        // Outside Mac this always returns. On Mac, the Emacs bindings are skipped unless
        // "swt.modifiers.macOS" is unset or exactly "true".
        if (!Platform2.isMac()
            || !"true".equals(System.getProperty("swt.modifiers.macOS", "true")))
        {
            return;
        }

        // macOS: Emacs-style Ctrl navigation and deletion keys
        bindCtrlKey('A', ST.LINE_START, ST.SELECT_LINE_START, text);
        bindCtrlKey('B', ST.COLUMN_PREVIOUS, ST.SELECT_COLUMN_PREVIOUS, text);
        bindCtrlKey('E', ST.LINE_END, ST.SELECT_LINE_END, text);
        bindCtrlKey('F', ST.COLUMN_NEXT, ST.SELECT_COLUMN_NEXT, text);
        bindCtrlKey('N', ST.LINE_DOWN, ST.SELECT_LINE_DOWN, text);
        bindCtrlKey('P', ST.LINE_UP, ST.SELECT_LINE_UP, text);

        text.setKeyBinding(SWT.CTRL | 'D', ST.DELETE_NEXT);
        text.setKeyBinding(SWT.CTRL | 'H', ST.DELETE_PREVIOUS);
        text.setKeyBinding(SWT.CTRL | 'W', ST.DELETE_WORD_PREVIOUS);
    }

    @NotNull
    public static Text createTextField(boolean multiLine, boolean border, @NotNull Composite parent) {
        // Scroll bars are always requested. Because createConfiguredText adds SWT.MULTI, a field
        // with multiLine false is still a multi-line Text, only without wrapping.
        int flags = SWT.H_SCROLL | SWT.V_SCROLL;
        if (multiLine) {
            flags |= SWT.WRAP;
        }
        if (border) {
            flags |= SWT.BORDER;
        }
        return createConfiguredText(parent, flags);
    }

    @NotNull
    public static Text createHintTextField(String hint, @NotNull Composite parent) {
        // Built directly rather than through createTextWidget, so it has no border, no select-all
        // listener and no Mac margins.
        int style = SWT.SEARCH | SWT.ICON_CANCEL | SWT.ICON_SEARCH;

        Text text = new Text(parent, style);
        SwtThreads.getDisposer().track(text);
        text.setMessage(hint);
        return text;
    }

    @NotNull
    /**
     * @param selectAllOnCtrlA  whether Ctrl+A shortcut for SelectAll should be added.
     */
    public static Text createEditableText(@NotNull Composite parent, boolean selectAllOnCtrlA) {

        Text t = createTextWidget(parent, SWT.BORDER | SWT.SINGLE, selectAllOnCtrlA);

        return t;
    }

    @NotNull
    public static Text createTextWithStyle(@NotNull Composite parent, int style) {
        return createTextWidget(parent, SWT.SINGLE | style, true);
    }

    @NotNull
    public static Text createTextWithFlag(boolean simple, @NotNull Composite parent) {
        // simple gives right-aligned text; otherwise the text is left-aligned.
        int flag = simple? SWT.RIGHT : SWT.LEFT;
        return createTextWidget(parent, SWT.BORDER | SWT.SINGLE | flag, true);
    }

    /**
     * Only keypad Enter is handled, and only when the option (defaulting to enhancedKeys) is on.
     * Traversal is then allowed if the shell's default button exists and is enabled. event.widget
     * must be a Control for the cast to succeed.
     */
    public static void handleEnterKey(Event event) {
        if (event.keyCode == SWT.KEYPAD_CR && keypadEnterOption.getValue(enhancedKeys)) {
            Button defaultButton = ((Control)event.widget).getShell().getDefaultButton();
            if (defaultButton != null && defaultButton.isEnabled()) {
                event.doit = true;
            }
        }
    }

    @NotNull
    public static Slider createSlider(@NotNull Composite parent) {
        int style = SWT.VERTICAL;

        Slider s = new Slider(parent, style);

        Point size = SizeUtils.getPreferredSize(s);
        // The slider is made three times as tall as it is wide: a preferred width of 15 yields
        // 15x45.
        SizeUtils.setPreferredSize(s, new Point(size.x, size.x * 3));

        return s;
    }

    @NotNull
    private static Text createConfiguredText(@NotNull Composite parent, int style) {
        // MULTI is added to whatever style the caller passed, so every text built here is
        // multi-line.
        style |= SWT.MULTI;

        Text text = createTextWidget(parent, style, true);
        installEnterHandler(text);

        return text;
    }

    private static void bindCtrlKey(char key, int noctrl, int ctrl, StyledText text) {
        // The Shift variant gets the second action, giving selection-extending versions of each
        // movement key.
        text.setKeyBinding(key | SWT.CTRL, noctrl);
        text.setKeyBinding(key | SWT.SHIFT | SWT.CTRL, ctrl);
    }

    private static void installEnterHandler(Control control) {
        // With doit false, Return inserts a newline in the multi-line text. Setting doit true lets
        // the key move focus or trigger the default button instead.
        control.addListener(SWT.Traverse, event -> {
            if (event.detail == SWT.TRAVERSE_RETURN) {

                /*
                 * Let Ctrl-Return traverse, but not others
                 */
                int key = event.stateMask & SWT.MODIFIER_MASK;
                // The comparison is exact, so Ctrl+Shift+Return does not traverse here.
                event.doit = key == SWT.CTRL;
                if (!event.doit) {

                    /*
                     * macOS: also let Enter from keypad and Cmd-Return traverse
                     */
                    if (Platform2.isMac()) {
                        event.doit = event.keyLocation == SWT.KEYPAD || key == SWT.COMMAND;
                    }
                    if (!event.doit) {
                        handleEnterKey(event);
                    }
                }
            } else if ((event.detail == SWT.TRAVERSE_TAB_NEXT || event.detail == SWT.TRAVERSE_TAB_PREVIOUS)) {

                /*
                 * Allow Tab traversal unless MOD1 is pressed
                 */
                if ((event.stateMask & SWT.MOD1) == 0) {
                    // Allowing traversal makes Tab move focus instead of inserting a tab
                    // character. With MOD1 held, doit is left as SWT set it.
                    event.doit = true;
                }
            }
        });
    }

    private static Text createTextWidget(@NotNull Composite parent, int style, boolean selectAllOnCtrlA) {
        Text t = new Text(parent, style);
        SwtThreads.getDisposer().track(t);
        // The Mac margins apply only to single-line widgets.
        if ((style & SWT.SINGLE) > 0 && Platform2.isMac()) {
            SizeUtils.applyMargins(t, new Spacing(0, 1, 0, 0));
        }

        if (selectAllOnCtrlA) {
            t.addListener(SWT.KeyDown, event -> {
                // If an earlier listener cancelled the key, select-all is skipped.
                if (!event.doit) {
                    return;
                }
                // Unlike the combo handler, stateMask is compared unmasked, so any extra state
                // bit, such as Shift, prevents the select-all.
                if (event.stateMask == SWT.MOD1 &&
                    event.keyCode == 'a')
                {
                    t.selectAll();
                    event.doit = false;
                }
            });
        }

        return t;
    }

    /**
     * Declared after the other statics but read only from handleEnterKey at event time, after
     * class initialization has finished.
     */
    private static final BooleanOption keypadEnterOption = new KeypadEnterOption();

}
