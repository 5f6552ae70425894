/*
 * Immutable view of a license's properties. fromProperties reads the keys defined in Environment
 * from a Settings object, checks them, resolves the license type and key, and passes everything to
 * the private constructor; createEvaluation builds a minimal evaluation record from two dates
 * instead. The getters return stored values, except getLicenseId, which derives a shorter id from
 * the key, and two flags computed from stored strings.
 */
package nortania;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.miratra.io.BaseEncodedNumber;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseInfo3
		implements HasLicenseType {
	@NotNull
	private final LicenseType type;
	private final String kind;
	private final String usage;
	private final String name;
	private final String address;
	private final List emails;
	private final Date freeUpdatesUntil;
	private final Date validUntil;
	private final Date demoUntil;
	private final Date supportUntil;
	private final Date subscriptionTo;
	private final Date onPremiseUntil;
	private final Date signedAt;
	private final boolean enterprise;
	private final int purchaseId;
	private final int licenseCount;
	private final Settings properties;
	private final String licenseKey;

	/**
	 * Evaluation records have a null name, no emails, purchase id 0, an empty license key, a count
	 * of 1 and a fresh Settings object.
	 */
	static LicenseInfo3 createEvaluation(@NotNull Date demoUntil, @NotNull Date validUntil) {
		return new LicenseInfo3(LicenseType.evaluation, null, null, null, "", List.of(), null, validUntil, null, demoUntil, null, null, null, 1, 0, false, "", new Settings());
	}

	/**
	 * An explicit type2 overrides the Type property but must not be professional; when type2 is
	 * null the type comes from the properties.
	 */
	static LicenseInfo3 fromProperties(Settings properties, @Nullable LicenseType type2)
			throws ConfigException {
		Check.assertTrue((type2 != LicenseType.professional));

		Date freeUpdatesUntil = properties.getDate(Environment.freeUpdatesUntilKey(), true);
		Date demoUntil = properties.getDate(Environment.demoUntilKey(), true);
		Date validUntil = properties.getDate(Environment.validUntilKey(), true);
		Date onPremiseUntil = properties.getDate(Environment.onPremiseUntilKey(), true);
		Date signedAt = properties.getInstant(Environment.signedAtKey());
		String subscription = properties.getString(Environment.subscriptionKey());

		// Rejects a property set that has none of FreeUpdatesUntil, DemoUntil, ValidUntil or
		// SignedAt, unless a type was passed in.
		if (freeUpdatesUntil == null && demoUntil == null && validUntil == null && signedAt == null && type2 == null) {
			throw new ConfigException();
		}
		// A Subscription entry requires both FreeUpdatesUntil and ValidUntil.
		if (subscription != null && (freeUpdatesUntil == null || validUntil == null)) {
			throw new ConfigException();
		}

		String typeString = properties.getString(Environment.typeKey());

		LicenseType type;
		// A missing Type, or professional in any case, gives professional, and so does commercial
		// with any of the three dates. Otherwise a DemoUntil date gives evaluation. So Type hobby
		// with DemoUntil set is an evaluation, and hobby without it is nonCommercial.
		if (type2 != null) {
			type = type2;
		} else if (typeString == null || typeString.equalsIgnoreCase("professional") || (typeString
				.equalsIgnoreCase("commercial") && (freeUpdatesUntil != null || demoUntil != null || validUntil != null))) {
			type = LicenseType.professional;
		} else if (demoUntil != null) {
			type = LicenseType.evaluation;
		} else {
			type = LicenseType.nonCommercial;
		}

		BaseEncodedNumber primaryFile = properties.getPrimaryFile();
		BaseEncodedNumber secondaryFile = properties.getSecondaryFile();

		// Prefers the primary file's toString, then the secondary file's toBase61 form, else the
		// empty string, so licenseKey is never null.
		String licenseKey = primaryFile != null ? primaryFile.toString() : (secondaryFile != null ? secondaryFile.toBase61() : "");

		String emailsText = properties.getString(Environment.emailKey());
		// Email entries are tab-separated; with no Email property the list is empty rather than
		// null.
		List emails = (emailsText != null) ? TextUtil.split(emailsText, "\t", false) : Collections.emptyList();
		Date subscriptionTo = properties.getDate(Environment.subscriptionToKey(), true);
		// SubscriptionTo counts only when a Subscription entry exists.
		if (subscription == null) {
			subscriptionTo = null;
		}

		// LicenseCount wins and MaxUsers is the fallback, with 0 when neither is present;
		// PurchaseId likewise defaults to 0.
		Integer rawCount = properties.getInteger(Environment.licenseCountKey(), properties.getInteger(Environment.maxUsersKey(), (Integer) null));
		int count = rawCount != null ? rawCount.intValue() : 0;

		Integer rawPurchaseId = properties.getInteger(Environment.purchaseIdKey(), (Integer) null);
		int purchaseId = (rawPurchaseId != null) ? rawPurchaseId.intValue() : 0;

		// without a subscription end, these purchases are valid until a fixed date
		if (subscriptionTo == null && LicenseUtils.isKnownBuild(purchaseId)) {
			try {
				// Replaces any ValidUntil read above; a ParseException is wrapped in
				// ConfigException.
				validUntil = Settings.parseDate("2024-01-31", true);
			} catch (ParseException e) {
				throw new ConfigException(e);
			}
		}

		return new LicenseInfo3(type, properties.getString(Environment.kindKey()), properties
				.getString(Environment.usageKey()), properties.getString(Environment.nameKey()), properties
				.getString(Environment.addressKey()), emails, freeUpdatesUntil, validUntil, onPremiseUntil, demoUntil, properties
				.getDate(Environment.supportUntilKey(), true), subscriptionTo, signedAt, count, purchaseId, properties
				.getBoolean(Environment.enterpriseKey(), false), licenseKey, properties);
	}

	private LicenseInfo3(@NotNull LicenseType type, @Nullable String kind, @Nullable String usage, @Nullable String name, @Nullable String address, @NotNull List emails, @Nullable Date freeUpdatesUntil, @Nullable Date validUntil, @Nullable Date onPremiseUntil, @Nullable Date demoUntil, @Nullable Date supportUntil, @Nullable Date subscriptionTo, @Nullable Date signedAt, int licenseCount, int purchaseId, boolean enterprise, String licenseKey, Settings properties) {
		this.type = type;
		this.kind = kind;
		this.usage = usage;
		this.name = name;
		this.address = address;
		this.emails = emails;
		this.freeUpdatesUntil = freeUpdatesUntil;
		this.onPremiseUntil = onPremiseUntil;
		this.demoUntil = demoUntil;
		this.validUntil = validUntil;
		this.supportUntil = supportUntil;
		this.subscriptionTo = subscriptionTo;
		this.signedAt = signedAt;
		this.licenseCount = licenseCount;
		this.purchaseId = purchaseId;
		this.enterprise = enterprise;
		this.licenseKey = licenseKey;
		this.properties = properties;
	}

	@Override
	@NotNull
	public LicenseType getType() {
		LicenseType type = this.type;

		return type;
	}

	@Nullable
	public String getKind() {
		return this.kind;
	}

	@NotNull
	public String getLicenseKey() {
		String licenseKey = this.licenseKey;

		return licenseKey;
	}

	@NotNull
	public String getLicenseId() {
		// Looks for the first hyphen at index 24 or later; e.g. one at index 30 gives the first 30
		// characters. With none, which includes any key of 24 characters or fewer,
		// TextUtil.substringPadded takes characters 0 to 32.
		int keyAt = this.licenseKey.indexOf('-', 24);
		String id = (keyAt > 0) ? this.licenseKey.substring(0, keyAt) : TextUtil.substringPadded(this.licenseKey, 0, 32);

		return id;
	}

	public int getLicenseCount() {
		return this.licenseCount;
	}

	public int getPurchaseId() {
		return this.purchaseId;
	}

	@Nullable
	public String getName() {
		return this.name;
	}

	@Nullable
	public String getAddress() {
		return this.address;
	}

	@Nullable
	public String getFirstEmail() {
		// Returns null when the list is empty.
		return (this.emails.size() >= 1) ? (String) this.emails.get(0) : null;
	}

	@Nullable
	public Date getFreeUpdatesUntil() {
		return this.freeUpdatesUntil;
	}

	@Nullable
	public Date getDemoUntil() {
		return this.demoUntil;
	}

	@Nullable
	public Date getValidUntil() {
		return this.validUntil;
	}

	@Nullable
	public Date getOnPremiseUntil() {
		return this.onPremiseUntil;
	}

	@Nullable
	public Date getSupportUntil() {
		return this.supportUntil;
	}

	@Nullable
	public Date getSubscriptionTo() {
		return this.subscriptionTo;
	}

	@Nullable
	public Date getSignedAt() {
		return this.signedAt;
	}

	/** @return the usage restriction of the license ("Usage" property), or null if it has none */
	@Nullable
	public String getRestriction() {
		return this.usage;
	}

	public Settings getProperties() {
		return this.properties;
	}

	public boolean hasLifeLongUpdates() {
		// Exact, case-sensitive match, so TRUE or a missing entry counts as false.
		return "true".equals(this.properties.getString(Environment.lifeLongUpdatesKey()));
	}

	public boolean isOnPremise() {
		// Only a kind of exactly on-premise counts; a null kind gives false.
		return "on-premise".equals(this.kind);
	}
}
