/*
 * Contract for objects that supply a non-null PatternFactory through getContent.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface ContentSupplier {

    @NotNull
    PatternFactory getContent();
}
