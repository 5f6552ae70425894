package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation for an single- or multi-line text input-field.
 */
public abstract class AbstractInputField extends Editor {

    private String mask;
    private boolean trimStart = true;
    private boolean trimEnd = true;
    private boolean done;

    @NotNull
    public abstract Control createControl();

    protected abstract String getRawText();

    protected abstract void onFinish();

    /**
     * Creates a text field with the given label.
     */
    protected AbstractInputField(@Nullable String label, @NotNull Composite parent) {
        super(label, parent);
    }

    /**
     * Returns the text in the form prepared for further processing: trimmed according to the current settings; the mask (if specified) is removed.
     *
     * @return the field text as a <code>String</code> if non-empty, null otherwise
     */
    @Nullable
    public final String getText2() {
        return TextUtil.emptyToNull(computeText());
    }

    /**
     * Returns the text in the form prepared for further processing: trimmed according to the current settings; the mask (if specified) is removed.
     *
     * @return the field text as a <code>String</code>, or an empty string if there is none
     */
    @NotNull
    public final String getNonNullText() {
        String textEx = TextUtil.nullToEmpty(computeText());

        return textEx;
    }

    /**
     * Sets the mask specifying user input which should be removed from the field text returned by {@link #getText2()}.
     *
     * @param mask may be null, if corresponding mask removal functionality is not needed
     */
    public final void setMask(@Nullable String mask) {
        this.mask = TextUtil.emptyToNull(mask);
    }

    /**
     * Controls whether leading and trailing whitespaces are excluded from the text returned by {@link #getText2()}. By default both leading and trailing
     * whitespaces are trimmed.
     */
    public final void setTrim(boolean trimStart, boolean trimEnd) {
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
    }

    /**
     * Focuses the input control; text fields additionally select their contents.
     */
    public void selectAllOnFocus() {
        reveal();
    }

    /**
     * Should be called if the input is done.
     */
    public void finish() {
        if (this.done) {
            return;
        }

        this.done = true;
        onFinish();
    }

    @Nullable
    private String computeText() {
        String text = getRawText();

        if (text == null) {
            return null;
        }

        text = TextUtil.wrapWith(text, mask, trimStart, trimEnd);

        return text;
    }

    /**
     * Specifies the text for the field.
     */
    public abstract void setText(@Nullable String text);
}
