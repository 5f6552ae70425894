/*
 * Describes a purchase source. It gives a fixed purchase address as its name, the activation
 * manager's listener as its link details, and evaluation license data built from a given license.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class PurchaseSource implements LicenseInfo {
  private final ActivationManager activationManager;

  public PurchaseSource(@NotNull final ActivationManager activationManager) {
    this.activationManager = activationManager;
  }

  @Override
  public String getName() {
    return "https://www.vendor.example/purchase";
  }

  @Override
  public PurchaseLinksBase getDetails() {
    return activationManager.getListener();
  }

  @Override
  public LicenseInfo4 createFor(final LicenseInfo3 reason) {
    // The license's name is used as the evaluation key, and the environment's anybody key is the
    // fallback value passed to orDefault.
    final String evaluationKey = Values.orDefault(reason.getName(), Environment.anybodyKey());
    return LicenseInfo4.fromLicense(reason, evaluationKey, null, null);
  }
}
