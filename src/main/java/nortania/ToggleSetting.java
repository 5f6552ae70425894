package nortania;

/**
 * An abstract class for settings that can be toggled on and off.
 *
 * <p>This class extends {@link ChangeNotifier} and manages the enabled state of a setting.
 * A change of the state is reported via {@code notifyChanged()}.</p>
 */
@SuppressWarnings("ClassWithoutLogger")
public abstract class ToggleSetting extends ChangeNotifier {

    private boolean enabled;

    protected ToggleSetting() {
    }

    /**
     * Returns the current state of the setting.
     * @return {@code true} if the setting is enabled, {@code false} otherwise.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the state of the setting. If the new state is different from the current state,
     * the setting is updated, and the {@code notifyChanged()} method is called to handle any state change actions.
     *
     * @param enabled {@code true} to enable the setting, {@code false} to disable it.
     */
    public final void setEnabled(boolean enabled) {
        SwtThreads.checkSwtThread();
        if (this.enabled == enabled) {
            return;
        }

        this.enabled = enabled;
        this.notifyChanged();
    }
}
