/*
 * Licensing problem exception that records an ErrorKind, an optional lower-case detail and a
 * silent flag, all fixed at construction.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes a licensing problem together with its kind and an optional lower-case detail.
 */
public class LicenseProblemException extends LicenseException2 {
	@NotNull
	private final ErrorKind type;
	@Nullable
	private final String detail;
	private final boolean silent;

	/**
	 * Delegates with silent set to false.
	 */
	public LicenseProblemException(@NotNull String detailMessage, @NotNull ErrorKind type, @Nullable String detail) {
		this(detailMessage, type, detail, false);
	}

	public LicenseProblemException(@NotNull String detailMessage, @NotNull ErrorKind type, @Nullable String detail, boolean silent) {
		super(detailMessage);
		// Detail must be null or already lower case under the default locale, so "denied" passes
		// this check while "Denied" fails it.
		Check.assertTrue(detail == null || detail.toLowerCase().equals(detail));

		this.type = type;
		this.detail = detail;
		this.silent = silent;
	}
	
	@NotNull
	public ErrorKind getType() {
		return type;
	}
	
	@Nullable
	public String getDetail() {
		return detail;
	}
	
	public boolean isSilent() {
		return silent;
	}
	
}
