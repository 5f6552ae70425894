/*
 * Licensing exception that also carries a non-null code string, returned unchanged by getCode.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public class LicenseCodeException extends LicenseException2 {
	@NotNull
	private final String code;
	
	public LicenseCodeException(@NotNull String detailMessage, @NotNull String code) {
		super(detailMessage);
		this.code = code;
	}
	
	@NotNull
	public String getCode() {
		return code;
	}
	
}
