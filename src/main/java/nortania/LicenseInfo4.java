/*
 * Builds an ordered set of labelled text rows describing a license, plus an optional list of
 * evaluation IDs, for display. The static factory reads fields from a LicenseInfo3 and adds rows
 * through addEntry in a fixed order. The backing map keeps insertion order, so getEntries returns
 * rows in the order they were added, and each label may be added only once.
 */
package nortania;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseInfo4 {

  /**
   * Rows are added in this order: name, address, email, user count, date rows, license server,
   * license ID. A subscription end date excludes every other date row. Otherwise a free-updates
   * date (with an optional support date) takes precedence over a demo date, and a valid-until date
   * appears only when no license server URL is given.
   */
  public static LicenseInfo4 fromLicense(final @NotNull LicenseInfo3 licenseInfo, final @NotNull String fullName,
      final @Nullable List evaluationIds, final @Nullable String onPremiseUrl) {
    final LicenseInfo4 licenseInfo4 = new LicenseInfo4(evaluationIds);
    licenseInfo4.addEntry("Name", fullName);

    final String address = licenseInfo.getAddress();
    if (address != null) {
      licenseInfo4.addEntry("Address", address);
    }

    licenseInfo4.addEntry("Email", licenseInfo.getFirstEmail());

    // The user count is shown only for professional licenses with a nonzero count, so a count of 0
    // produces no row.
    if (licenseInfo.getType() == LicenseType.professional && licenseInfo.getLicenseCount() != 0) {
      licenseInfo4.addEntry("User Count", String.valueOf(licenseInfo.getLicenseCount()));
    }

    final Date subscriptionUntil = licenseInfo.getSubscriptionTo();
    if (subscriptionUntil != null) {
      licenseInfo4.addEntry("Subscription Until", AboutDialog.DATE_FORMAT.format(subscriptionUntil));
    } else {
      final Date freeUpdatesUntil = licenseInfo.getFreeUpdatesUntil();
      final Date demoUntil = licenseInfo.getDemoUntil();
      if (freeUpdatesUntil != null) {
        // The life-long label replaces the formatted date, but only when a free-updates date
        // exists at all.
        final String freeUpdatesUntilString = licenseInfo.hasLifeLongUpdates() ? "Life-long" : AboutDialog.DATE_FORMAT.format(freeUpdatesUntil);
        licenseInfo4.addEntry("Free Updates Until", freeUpdatesUntilString);
        final Date supportUntil = licenseInfo.getSupportUntil();
        if (supportUntil != null) {
          licenseInfo4.addEntry("Support Until", AboutDialog.DATE_FORMAT.format(supportUntil));
        }
      } else if (demoUntil != null) {
        licenseInfo4.addEntry("Demo Until", AboutDialog.DATE_FORMAT.format(demoUntil));
      }
      // When a license server URL is given, the License Server row is shown instead of a Valid
      // Until row.
      if (onPremiseUrl == null) {
        final Date validUntil = licenseInfo.getValidUntil();
        if (validUntil != null) {
          licenseInfo4.addEntry("Valid Until", AboutDialog.DATE_FORMAT.format(validUntil));
        }
      }
    }

    if (onPremiseUrl != null) {
      String masked = onPremiseUrl;
      final int tokenPos = masked.indexOf("?token");
      if (tokenPos >= 0) {
        masked = masked.substring(0, tokenPos) + "?token=<token>";
      }
      licenseInfo4.addEntry("License Server", masked);
    }

    licenseInfo4.addEntry("License ID", licenseInfo.getLicenseId());

    return licenseInfo4;
  }

  private final @Nullable List evaluationIds;
  /**
   * Insertion order here is the display order used by the info panel.
   */
  private final Map entries = new LinkedHashMap<>();

  private LicenseInfo4(final @Nullable List evaluationIds) {
    this.evaluationIds = evaluationIds;
  }

  public @Nullable List getEvaluationIds() {
    return evaluationIds;
  }

  /**
   * The value passes through TextUtil.nullToEmpty before it is stored. Map.put returns the
   * previous value, so the assertion fails if the same label is added twice.
   */
  public void addEntry(final @NotNull String name, final @Nullable String value) {
    Check.assertTrue(entries.put(name, TextUtil.nullToEmpty(value)) == null);
  }

  /**
   * Returns a read-only view of the live entry set. Each element is a Map.Entry from label to
   * value, in insertion order.
   */
  public Set getEntries() {
    return Collections.unmodifiableSet(entries.entrySet());
  }
}
