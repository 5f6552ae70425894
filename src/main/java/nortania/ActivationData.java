/*
 * Describes an activation as its date and a byte payload, neither of which may be null.
 */
package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public interface ActivationData {

    @NotNull
    Date getActivationDate();

    @NotNull byte[] getData();
}
