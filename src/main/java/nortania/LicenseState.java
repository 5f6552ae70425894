/*
 * Fixed set of license states, each pairing an allowed flag, a limited flag, a numeric code and a
 * description. Both constructors are private, so the constants below are the only instances and
 * identity comparison suffices, as isValid relies on. In every constant limited is the opposite of
 * allowed, so isLimited and isProblem agree for all states.
 */
package nortania;

public final class LicenseState {
	/**
	 * These lower-case states, codes 0 to 8, get a generated description, e.g. expired reads
	 * "License state 3.".
	 */
	public static final LicenseState permissive = new LicenseState(true, false, 0);
	public static final LicenseState restricted = new LicenseState(false, true, 1);
	public static final LicenseState limited2 = new LicenseState(false, true, 2);
	public static final LicenseState expired = new LicenseState(false, true, 3);
	public static final LicenseState suspended = new LicenseState(false, true, 4);
	public static final LicenseState revoked = new LicenseState(false, true, 5);
	public static final LicenseState grace = new LicenseState(true, false, 6);
	public static final LicenseState trial = new LicenseState(true, false, 7);
	public static final LicenseState disabled = new LicenseState(false, true, 8);

	/**
	 * These upper-case states, codes 10 to 23, carry their own descriptions. Pairs such as GRACE
	 * and grace are distinct instances with different codes.
	 */
	public static final LicenseState VALID = new LicenseState(true, false, 10, "The license is valid.");
	public static final LicenseState GRACE = new LicenseState(true, false, 11, "The license is in its grace period.");
	public static final LicenseState EVALUATION = new LicenseState(true, false, 12, "The evaluation period is active.");
	public static final LicenseState EXPIRED = new LicenseState(false, true, 13, "The license has expired.");
	public static final LicenseState EVALUATION_EXPIRED = new LicenseState(false, true, 14, "The evaluation period has expired.");
	public static final LicenseState OUTDATED = new LicenseState(false, true, 15, "The license does not cover updates for this version.");
	public static final LicenseState REJECTED = new LicenseState(false, true, 16, "The license has been blocked.");
	public static final LicenseState INVALID = new LicenseState(false, true, 17, "The license is invalid.");
	public static final LicenseState MISSING = new LicenseState(false, true, 18, "No license is available.");
	public static final LicenseState FAILED = new LicenseState(false, true, 19, "The license could not be obtained.");
	public static final LicenseState NONE = new LicenseState(false, true, 20, "No license is registered.");
	public static final LicenseState REGISTRATION_REQUIRED = new LicenseState(false, true, 21, "The license needs to be registered.");
	public static final LicenseState NON_COMMERCIAL = new LicenseState(false, true, 22, "The license is a non-commercial license.");
	public static final LicenseState NON_COMMERCIAL_LIMIT_REACHED = new LicenseState(false, true, 23, "The usage limit of the non-commercial license has been reached.");

	private final boolean allowed;
	private final boolean limited;
	private final int code;
	private final String description;

	private LicenseState(boolean allowed, boolean limited, int code) {
		this(allowed, limited, code, "License state " + code + ".");
	}

	private LicenseState(boolean allowed, boolean limited, int code, String description) {
		this.allowed = allowed;
		this.limited = limited;
		this.code = code;
		this.description = description;
	}

	public boolean isLimited() {
		return this.limited;
	}

	public boolean isAllowed() {
		return this.allowed;
	}

	/**
	 * No two constants share a code.
	 */
	public int getCode() {
		return this.code;
	}

	/** Whether the program may not be used in this state, i.e. neither licensed nor evaluating. */
	public boolean isProblem() {
		return !this.allowed;
	}

	/** Whether a licence in this state is valid (possibly in its grace period). */
	public boolean isValid() {
		// Only these two count: EVALUATION, grace and the other allowed states return false here
		// even though isAllowed is true.
		return this == VALID || this == GRACE;
	}

	public String describe() {
		return this.description;
	}
}
