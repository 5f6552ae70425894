/*
 * Single-method contract turning a non-null Date into non-null text.
 */
package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public interface DateFormatter
{
    @NotNull
    String format(@NotNull Date date);
}
