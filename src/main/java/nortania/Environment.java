/*
 * String constants for license handling: the property keys that LicenseInfo3.fromProperties reads
 * from a license's Settings, type names, a file name, user messages, and two helpers that derive a
 * key or a file name.
 */
package nortania;

public final class Environment {
	public static String freeUpdatesUntilKey() {
		return ("FreeUpdatesUntil");
	}

	public static String purchaseIdKey() {
		return ("PurchaseId");
	}

	public static String nameKey() {
		return ("Name");
	}

	public static String addressKey() {
		return ("Address");
	}

	public static String demoUntilKey() {
		return ("DemoUntil");
	}

	public static String validUntilKey() {
		return ("ValidUntil");
	}

	public static String onPremiseUntilKey() {
		return ("OnPremiseUntil");
	}

	public static String supportUntilKey() {
		return ("SupportUntil");
	}

	public static String typeKey() {
		return ("Type");
	}

	public static String kindKey() {
		return ("Kind");
	}

	public static String usageKey() {
		return ("Usage");
	}

	public static String emailKey() {
		return ("Email");
	}

	public static String subscriptionKey() {
		return ("Subscription");
	}

	public static String subscriptionToKey() {
		return ("SubscriptionTo");
	}

	public static String licenseCountKey() {
		return ("LicenseCount");
	}

	public static String maxUsersKey() {
		return ("MaxUsers");
	}

	public static String signedAtKey() {
		return ("SignedAt");
	}

	public static String enterpriseKey() {
		return ("Enterprise");
	}

	public static String lifeLongUpdatesKey() {
		return ("LifeLongUpdates");
	}

	public static String licenseFileName() {
		return "license";
	}

	public static String professionalKey() {
		return "professional";
	}

	public static String hobbyKey() {
		return "hobby";
	}

	public static String foundationKey() {
		return "foundation";
	}

	public static String evalTag() {
		return "ev@l";
	}

	public static String demoManualKey() {
		return "demo-manual";
	}

	public static String anybodyKey() {
		return "Anybody";
	}

	public static String chooseLicenseMessage() {
		return "Please enter or choose a valid license file.";
	}

	public static String invalidFileMessage() {
		return "The specified file is invalid.";
	}

	/**
	 * Appends a fixed suffix, e.g. hobby becomes hobby-expired.
	 */
	public static String expiredKeyOf(String key) {
		return key + "-expired";
	}

	/**
	 * Replaces each backslash, slash, colon, asterisk, question mark, double quote, angle bracket,
	 * pipe and control character with one underscore, so the length is kept; for example a/b:c
	 * becomes a_b_c. A null name throws NullPointerException, as any String method call does.
	 */
	public static String sanitizeFileName(String fileName) {
		return fileName.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
	}
}
