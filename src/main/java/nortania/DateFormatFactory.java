/*
 * Factory whose create returns a non-null SelectionChangeListener.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface DateFormatFactory {
    @NotNull
    SelectionChangeListener create();
}
