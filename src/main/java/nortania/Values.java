/*
 * Null and type fallbacks: orDefault and orDefaultSupplied return the value unless it is null, the
 * supplied form calling its supplier only then; orDefaultIfInstance returns the value cast to
 * valueType when it is an instance, else def, so null also gives def.
 */
package nortania;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Values
{
    @NotNull
    public static <T> T orDefault(@Nullable T value, @NotNull T defValue)
    {
        T vv = value != null ? value : defValue;
        return vv;
    }

    @NotNull
    public static <T> T orDefaultIfInstance(@Nullable Object value, @NotNull Class<T> valueType, @NotNull T def)
    {
        T vv = valueType.isInstance(value) ? valueType.cast(value) : def;
        return vv;
    }

    @NotNull
    public static Object orDefaultSupplied(@Nullable Object value, @NotNull Supplier defSupplier)
    {
        Object vv = value != null ? value : defSupplier.get();
        return vv;
    }
}
