/*
 * Callbacks for license events: changed activation data, evaluation requests, resets, closing, and
 * updates to the shown name, customer and approval flag.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface LicenseListener extends LinkRegistry
{
  void notifyLicenseChanged( @NotNull ActivationData licenseInfo );

  void requestLicense( @NotNull String email, @NotNull String id, @NotNull EvaluationLicense client );

  void reset();

  void close();

  void setLicenseInfo( @NotNull String name, @NotNull String customer, boolean approved );
}
