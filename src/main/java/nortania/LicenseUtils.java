package nortania;

/**
 * Licence helpers: recognises the purchases whose licence files were created incorrectly.
 */
public final class LicenseUtils {
  private static final String KNOWN_MIS_CREATED_PURCHASES = "license.knownMisCreatedPurchases";

  private LicenseUtils() {
  }

  /**
   * Returns whether the purchase id is in the comma-separated setting {@code license.knownMisCreatedPurchases}.
   */
  public static boolean isKnownBuild(int purchaseId) {
    final String ids = SystemProperties.getProperty(KNOWN_MIS_CREATED_PURCHASES, "");
    for (String id : ids.split(",")) {
      if (id.trim().equals(String.valueOf(purchaseId))) {
        return true;
      }
    }
    return false;
  }
}
