package nortania;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LicenseInfo2 implements HasLicenseType {

    final ActivationManager manager;
    private final LicenseInfo3 info;

    protected LicenseInfo2( final ActivationManager manager,  final LicenseInfo3 info) {
        super();
        this.manager = manager;
        this.info = info;
    }

    @Override
    public LicenseType getType() {
        if (manager.licenseInfo != null) {
            return LicenseType.evaluation;
        }
        return info.getType();
    }

    /**
     * Returns whether an evaluation is active.
     */
    public boolean isEvaluation() {
        return manager.licenseInfo != null;
    }

    /**
     * Returns the name of the license type, or "evaluation" while an evaluation is active.
     *
     * @return The name or null.
     */
    public @Nullable String getLicenseTypeName() {
        if (manager.licenseInfo != null) {
            return "evaluation";
        }
        return describeType();
    }

    /**
     * Returns the name of the product this license matches.
     */
    public String getProductName() {
        return manager.productName;
    }

    /**
     * Returns the license key.
     */
    public @NotNull String getLicenseKey() {
        String result = info.getLicenseKey();
        return result;
    }

    /**
     * Returns the number of licensed users.
     *
     * @return The license count.
     */
    public int getBuild() {
        return info.getLicenseCount();
    }

    /**
     * Returns the customer's/user's email address, if known.
     *
     * @return The email address.
     */
    public @Nullable String getEmail() {
        return info.getFirstEmail();
    }

    /**
     * Returns the activation date, if known.
     */
    public @Nullable Date getActivationDate() {
        return info.getSignedAt();
    }

    public @Nullable Date getValidUntil() {
        return info.getValidUntil();
    }

    /**
     * Returns the end of the support period, if known.
     */
    public @Nullable Date getSupportExpiration() {
        return info.getSupportUntil();
    }

    /**
     * Returns the date an incorrectly created license file of a known purchase stops working unless registered again.
     */
    public @Nullable Date getReRegisterExpirationDate() {
        return info.getSubscriptionTo() == null && LicenseUtils.isKnownBuild(info.getPurchaseId()) ? info.getValidUntil() : null;
    }

    public String describeType() {
        if (info.getType() == LicenseType.professional) {
            return Environment.professionalKey();
        }
        if (info.getType() == LicenseType.evaluation) {
            return "evaluation";
        }
        if (info.getType() == LicenseType.hobby) {
            return Environment.hobbyKey();
        }
        return "non-commercial";
    }

    /**
     * Returns the name of the licensed company, as provided by the license source.
     *
     * @return The name of the licensed company or null.
     */
    public @Nullable String getCompany() {
        return info.getName();
    }

    /**
     * Builds the label describing this license.
     * Without a license type name, the label starts with "Unlicensed" followed by the status text.
     */
    public @NotNull LicenseInfo4 buildLicenseLabel() {
        final StringBuilder s = new StringBuilder();
        final String num = getLicenseTypeName();
        if (num != null) {
            s.append(num);
        } else {
            s.append("Unlicensed");
            appendStatusText(AboutDialog.DATE_FORMAT, s);
        }
        final String es = s.toString();
        final String licSrc = info.isOnPremise() ? manager.readLicenseUrl() : null;
        final LicenseInfo4 result = LicenseInfo4.fromLicense(info, es, (manager.licenseInfo != null) ? manager.environment.getEntries() : null, licSrc);
        return result;
    }

    /**
     * Appends the evaluation or non-commercial status text to the given builder.
     */
    public void appendStatus( final StringBuilder s) {
        appendStatusText(new SimpleDateFormat("MMM d", Locale.US), s);
    }

    /**
     * Returns the date the update period started.
     *
     * @return The start date or null.
     */
    public @Nullable Date getStartDate() {
        return info.getSignedAt();
    }

    private void appendStatusText( final DateFormat format,  final StringBuilder builder) {
        if (manager.licenseInfo != null) {
            final Date date = manager.licenseInfo.getDate();
            builder.append(" Evaluation until ");
            builder.append(format.format(date));
        } else if (info.getType() == LicenseType.nonCommercial) {
            builder.append(" Non-Commercial");
        } else if (info.getType() == LicenseType.hobby) {
            builder.append(" Non-Commercial Hobby-Use");
        }
    }

    public boolean isValidOn(@NotNull final Date date) {
        return LicenseChecker.isUpdateExpired(info, date);
    }

    /**
     * Returns the date the update period ended.
     */
    public @Nullable Date getUpdateDate() {
        return info.getFreeUpdatesUntil();
    }

    public boolean isActive() {
        return info.hasLifeLongUpdates();
    }
}
