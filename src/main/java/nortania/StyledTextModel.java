/*
 * Extends SWT's StyledTextContent so callers can also set its line delimiter, never null.
 */
package nortania;

import org.eclipse.swt.custom.StyledTextContent;
import org.jetbrains.annotations.NotNull;

public interface StyledTextModel extends StyledTextContent {

    void setLineDelimiter( @NotNull String lineDelimiter );
}
