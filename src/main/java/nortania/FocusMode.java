package nortania;

/**
 * Focus strategy.
 */
public enum FocusMode {
    /**
     * Focus should not change.
     */
    NONE,

    /**
     * Focus should be changed after next change is taken.
     */
    FOCUS_NEXT_CHANGE,

    /**
     * Focus should be changed after last change in current editor was taken.
     */
    FOCUS_CHANGED_EDITOR
}
