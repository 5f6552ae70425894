/*
 * Groups a key's attributes so that two keys can be compared field by field through matches. The
 * constructor only stores values, after requiring a non-negative maxLength. Every field is final,
 * so a key never changes after it is created.
 */
package nortania;

import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * A key whose instances match when all of their attributes are equal.
 */
class CacheKey {
    /**
     * Compares flags by content with Objects.equals, which also counts two null sets as equal.
     * Key, owner and policy are compared by reference, so two distinct objects that are equal by
     * equals still make the keys not match.
     */
    protected static boolean matches(final CacheKey x, final CacheKey y) {
        return x.type == y.type
                && Objects.equals(x.flags, y.flags)
                && x.maxLength == y.maxLength
                && x.key == y.key && x.owner == y.owner && x.version == y.version
                && x.policy == y.policy
                && x.enabled == y.enabled
                && x.caseSensitive == y.caseSensitive
                && x.ignoreCase == y.ignoreCase;
    }

    final int type;
    final Set flags;
    final int maxLength;
    private final Object key;
    private final Object owner;
    private final int version;
    private final Placement policy;
    /**
     * Fixed at true for every instance, so this field never makes two keys differ in matches.
     */
    private final boolean enabled = true;
    private final boolean caseSensitive;
    private final boolean ignoreCase;

    /**
     * Creates a key from its attributes.
     *
     * @param maxLength
     *            Must not be negative.
     */
    protected CacheKey(final int type, final Set flags, final int maxLength, @Nullable final Object key, @Nullable final Object owner, final int version, @Nullable final Placement policy, final boolean caseSensitive, final boolean ignoreCase) {
        super();
        Check.assertTrue(maxLength >= 0);
        this.type = type;
        this.flags = flags;
        this.maxLength = maxLength;
        this.key = key;
        this.owner = owner;
        this.version = version;
        this.policy = policy;
        this.caseSensitive = caseSensitive;
        this.ignoreCase = ignoreCase;
    }
}
