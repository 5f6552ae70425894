/*
 * Describes a license offering by name and purchase details, and builds a LicenseInfo4 from a
 * LicenseInfo3.
 */
package nortania;

public interface LicenseInfo {
  String getName();

  PurchaseLinksBase getDetails();

  LicenseInfo4 createFor(LicenseInfo3 info);
}
