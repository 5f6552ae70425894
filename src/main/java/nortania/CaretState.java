package nortania;

/**
 * The current caret position and all content of the control before this position.
 */
public class CaretState {
    /**
     * The caret position in the whole text of the control.
     */
    public final int caretPosition;

    /**
     * The text of the control before the caret.
     */
    public final String prefix;

    /**
     * Additional offset information; the text and combo targets pass 0.
     */
    public final int extra;

    protected CaretState( int caretPosition, String prefix, int extra ) {
        this.caretPosition = caretPosition;
        this.prefix = prefix;
        this.extra = extra;
    }
}
