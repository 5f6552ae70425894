package nortania;

public final class LicenseState {
	public static final LicenseState permissive = new LicenseState(true, false, 0);
	public static final LicenseState restricted = new LicenseState(false, true, 1);
	public static final LicenseState limited2 = new LicenseState(false, true, 2);
	public static final LicenseState expired = new LicenseState(false, true, 3);
	public static final LicenseState suspended = new LicenseState(false, true, 4);
	public static final LicenseState revoked = new LicenseState(false, true, 5);
	public static final LicenseState grace = new LicenseState(true, false, 6);
	public static final LicenseState trial = new LicenseState(true, false, 7);
	public static final LicenseState disabled = new LicenseState(false, true, 8);

	private final boolean allowed;
	private final boolean limited;
	private final int code;

	private LicenseState(boolean allowed, boolean limited, int code) {
		this.allowed = allowed;
		this.limited = limited;
		this.code = code;
	}

	public boolean isLimited() {
		return this.limited;
	}

	public boolean isAllowed() {
		return this.allowed;
	}

	public int getCode() {
		return this.code;
	}
}
