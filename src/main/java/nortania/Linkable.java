package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Represents an object that supports linking objects. Linking in this context means
 * that one object gets access to the other one.
 *
 * @see LinkedPair
 */
public interface Linkable {
    /** attaches/links a new object with the current object. */
    void attach(@NotNull Linkable linkable);
}
