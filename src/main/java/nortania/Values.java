package nortania;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Values
{
    @NotNull
    public static Object orDefault(@Nullable Object value, @NotNull Object defValue)
    {
        Object vv = value != null ? value : defValue;
        return vv;
    }

    @NotNull
    public static Object orDefaultIfInstance(@Nullable Object value, @NotNull Class valueType, @NotNull Object def)
    {
        Object vv = valueType.isInstance(value) ? value : def;
        return vv;
    }

    @NotNull
    public static Object orDefaultSupplied(@Nullable Object value, @NotNull Supplier defSupplier)
    {
        Object vv = value != null ? value : defSupplier.get();
        return vv;
    }
}
