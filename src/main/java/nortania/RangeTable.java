/*
 * Holds Frame entries keyed by Label2, limited to the keys given at construction. Each key starts
 * with no frame, createEntry stores a new one, and get returns it, or null if none was created
 * yet. Both methods assert that the key was registered.
 */
package nortania;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RangeTable {

    /**
     * Raw HashMap in which every key is present from the start, so containsKey separates
     * registered keys from unknown ones even while the value is null.
     */
    private final Map<Label2, Frame> entries = new HashMap();
    @NotNull
    final List<Label2> keys;

    /**
     * The list is kept as passed, not copied, and duplicate keys share a single map entry.
     */
    public RangeTable(List<Label2> panels) {
        this.keys = panels;
        this.keys.forEach(k -> entries.put(k, null));
    }

    @Nullable
    public Frame get(@NotNull Label2 key) {
        if (key == null) {
            $$$reportNull$$$0(0);
        }

        Check.assertTrue(entries.containsKey(key));
        return entries.get(key);
    }

    @NotNull
    public Frame createEntry(Label2 key, int index, int length, int offset) {
        // For example, createEntry(k, 2, 0, 5) passes because a zero length is allowed, while a
        // negative index or length fails.
        Check.assertTrue(length >= 0);
        Check.assertTrue(index >= 0);
        Check.assertTrue(entries.containsKey(key));
        Frame frame = new Frame(index, length, offset);
        // A second call for the same key replaces the earlier frame.
        entries.put(key, frame);
        if (frame == null) {
            $$$reportNull$$$0(1);
        }

        return frame;
    }

    private static void $$$reportNull$$$0(int parameterIndex) {
        String method;
        int count;

        if (parameterIndex != 1) {
            method = "Argument %s for @NotNull parameter must not be null";
            count = 1;
        } else {
            method = "@NotNull method must not return null";
            count = 0;
        }

        Object[] arguments = new Object[count];

        if (parameterIndex != 1) {
            arguments[0] = "0";
        }

        String message = String.format(method, arguments);

        if (parameterIndex == 1) {
            throw new IllegalStateException(message);
        } else {
            throw new IllegalArgumentException(message);
        }
    }
}
