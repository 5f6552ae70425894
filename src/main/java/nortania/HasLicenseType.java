/*
 * Exposes the LicenseType of whatever implements it.
 */
package nortania;

public interface HasLicenseType {
  LicenseType getType();
}
