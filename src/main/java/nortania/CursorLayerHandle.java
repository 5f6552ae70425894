package nortania;

/**
 * A cursor layer that can be switched on and off. Of all active layers, the one with the
 * highest priority determines the cursor of the managed controls.
 */
public interface CursorLayerHandle {
    void setActive( boolean active );
}
