/*
 * Immutable pairing of license details with their signature. Construction requires a non-null name
 * and a non-empty signature, and getSignature returns a clone so callers cannot alter the stored
 * bytes.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class License {
	private final LicenseInfo3 info;
	private final byte[] signature;

	static License create(@NotNull LicenseInfo3 info, @NotNull byte[] signature) {
		return new License(info, signature);
	}

	private License(@NotNull LicenseInfo3 info, @NotNull byte[] signature) {
		Check.requireNonNull(info.getName());
		Check.assertTrue((signature.length > 0));

		this.info = info;
		this.signature = signature;
	}

	public LicenseInfo3 getInfo() {
		return this.info;
	}

	public byte[] getSignature() {
		return (byte[]) this.signature.clone();
	}
}
