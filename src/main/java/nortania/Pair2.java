/*
 * Immutable pair of a non-null first value and an optional second value, compared by value.
 */
package nortania;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Pair2
{
    @NotNull
    public final Object first;
    @Nullable
    public final Object second;

    public Pair2(@NotNull Object first, @Nullable Object second)
    {
        this.first = first;
        this.second = second;
    }

    @Override
    public int hashCode()
    {
        // A null second adds nothing to the hash, and equal halves cancel out, so a pair (a, a)
        // hashes to 0.
        return first.hashCode() ^ (second != null ? second.hashCode() : 0);
    }

    @Override
    public boolean equals(Object object)
    {
        // Only objects whose class is exactly Pair2 can be equal, and they are compared field by
        // field with Objects.equals.
        if (object != null && object.getClass() == Pair2.class)
        {
            Pair2 other = ((Pair2)object);
            return Objects.equals(first, other.first) && Objects.equals(second, other.second);
        }
        else
            return false;
    }

    @Override
    public String toString()
    {
        return "(" + first + "," + second + ")";
    }
}
