package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a component for an object.
 */
public interface ComponentFactory {
    @NotNull
    Object createComponent(@NotNull Object object);
}
