package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * An activation with its activation date, the end of its validity and the raw data it was parsed from.
 */
public class ActivationRecord implements Activation {
    @NotNull
    private final Date activationDate;
    @NotNull
    private final Date validUntil;
    @NotNull
    private final byte[] data;

    ActivationRecord(@NotNull final Date activationDate, @NotNull final Date validityDate, @NotNull final byte[] data) {
        super();
        this.activationDate = activationDate;
        this.validUntil = validityDate;
        this.data = data;
    }

    /**
     * Returns when this client activated.
     *
     * @return The activation date.
     */
    @NotNull
    @Override
    public Date getActivationDate() {
        final Date activationDate = this.activationDate;
        return activationDate;
    }

    /**
     * Returns the date until which this activation is valid.
     *
     * @return The end of the validity.
     */
    @NotNull
    @Override
    public Date getValidUntil() {
        final Date validUntil = this.validUntil;
        return validUntil;
    }

    /**
     * Returns the raw data this activation was parsed from.
     *
     * @return The raw data.
     */
    @NotNull
    @Override
    public byte[] getData() {
        final byte[] data = this.data;
        return data;
    }
}
