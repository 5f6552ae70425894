/*
 * Holds fixed licence facts (product, type, email, expiry and evaluation flag) and renders them as
 * newline-terminated "Label: value" lines for support text.
 */
package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Snapshot of the licence state, e.g. to include in support requests.
 */
public final class LicenseStatus {
  @NotNull
  public final String productName;
  @NotNull
  public final String licenseType;
  @Nullable
  public final String email;
  @Nullable
  public final Date validUntil;
  public final boolean evaluation;

  public LicenseStatus(@NotNull String productName, @NotNull String licenseType, @Nullable String email, @Nullable Date validUntil, boolean evaluation) {
    this.productName = productName;
    this.licenseType = licenseType;
    this.email = email;
    this.validUntil = validUntil;
    this.evaluation = evaluation;
  }

  /**
   * @return the status as lines of text
   */
  @NotNull
  public String describe() {
    final StringBuilder text = new StringBuilder();
    text.append("Product: ").append(productName).append('\n');
    // The evaluation flag only adds a suffix to the licence line, e.g. "License: Pro
    // (evaluation)".
    text.append("License: ").append(licenseType).append(evaluation ? " (evaluation)" : "").append('\n');
    // The email and expiry lines are left out when null, so the text has two to four lines.
    if (email != null) {
      text.append("Email: ").append(email).append('\n');
    }
    if (validUntil != null) {
      // Dates use the about dialog's shared format, so both show the same form.
      text.append("Valid until: ").append(AboutDialog.DATE_FORMAT.format(validUntil)).append('\n');
    }
    return text.toString();
  }
}
