package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Creates licence status snapshots from the activation manager's licence view.
 */
public final class LicenseStatusFactory {
  private LicenseStatusFactory() {
  }

  @NotNull
  public static LicenseStatus create(@NotNull LicenseInfo2 view) {
    return new LicenseStatus(view.getProductName(), view.describeType(), view.getEmail(), view.getValidUntil(), view.isEvaluation());
  }
}
