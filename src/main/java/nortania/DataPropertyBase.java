/*
 * Abstract base that passes its label, together with a format newly created by the given factory,
 * up to DateColumnComparator.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public abstract class DataPropertyBase extends DateColumnComparator {

    protected DataPropertyBase( @NotNull String label, @NotNull DateFormatFactory formatFactory ) {
        super( label, formatFactory.create() );
    }
    
}
