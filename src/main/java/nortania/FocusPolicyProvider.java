package nortania;

/**
 * Get focus strategy.
 */
public interface FocusPolicyProvider {

    /**
     * Get current focus mode.
     *
     * @return focus mode
     */
    FocusMode getFocusMode();
}
