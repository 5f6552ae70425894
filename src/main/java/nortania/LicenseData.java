package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of an activation returned by a server operation.
 */
public class LicenseData implements ActivationData {
	/**
	 * Id of the evaluation that this activation relates to.
	 */
	@NotNull
	final String evaluationId;
	
	// Product and major version are checked against the running product.
	@NotNull
	final String majorVersion;
	@NotNull
	final String product;
	private final byte[] licenseBytes;
	
	/**
	 * The date until which the evaluation is valid; returned as the activation date.
	 */
	private final Date validUntil;
	
	
	LicenseData(@NotNull String evaluationId, @NotNull String majorVersion, @NotNull String product, @NotNull byte[] licenseBytes, @NotNull Date validUntil) {
		this.evaluationId = evaluationId;
		this.majorVersion = majorVersion;
		this.product = product;
		this.licenseBytes = licenseBytes;
		this.validUntil = validUntil;
	}

	@Override
	@NotNull
	public byte[] getData() {
		return licenseBytes;
	}

	@Override
	@NotNull
	public Date getActivationDate() {
		return validUntil;
	}

}
