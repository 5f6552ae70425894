/*
 * Receives a date format, which may be null.
 */
package nortania;

import java.text.DateFormat;

import org.jetbrains.annotations.Nullable;

public interface DateFormatListener {
    void setFormat(@Nullable DateFormat format);
}
