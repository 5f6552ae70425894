/*
 * Wraps evaluation activation data so callers see only its activation date.
 */
package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class LicenseHolder {

  private final ActivationData license;

  LicenseHolder(@NotNull ActivationData license) {
    this.license = license;
  }

  public @NotNull Date getDate() {
    return license.getActivationDate();
  }
}
