/*
 * Supplies a non-null DateFormat, which FileOperationDialogs reads once to format modification
 * times.
 */
package nortania;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

public interface DateFormatProvider {
    @NotNull
    DateFormat dateFormat();
}
