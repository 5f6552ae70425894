/*
 * Supplies purchase and update links built from fixed web addresses, with the license content
 * taken from the activation manager.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PurchaseLinks extends PurchaseLinksBase {
  private final ActivationManager activationManager;

  public PurchaseLinks(@NotNull final ActivationManager activationManager) {
    this.activationManager = activationManager;
  }

  /** {@inheritDoc} */
  @Override
  @Nullable
  protected String getContent() {
    return activationManager.getLicenseFileContent();
  }

  /** {@inheritDoc} */
  @Override
  protected String buildUpdateUrl(final String licenseFileBase64, final String isDots) {
    // Puts the encoded license file in the query and appends the second argument unchanged after
    // an ampersand; neither value is encoded further here.
    return "https://www.vendor.example/purchase-update?licenseFile=" + licenseFileBase64 + "&" + isDots;
  }

  /** {@inheritDoc} */
  @Override
  protected String buildPurchaseUrl(final String is) {
    // The argument is appended unchanged after the question mark.
    return "https://www.vendor.example/purchase?" + is;
  }
}
