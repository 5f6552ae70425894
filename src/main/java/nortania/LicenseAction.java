package nortania;

import java.io.IOException;
import java.nio.file.Path;

import com.miratra.io.FileInputSource;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads and verifies licence files for the licence panels and asks the licence server for a renewal
 * of the currently installed licence, if there is one.
 */
public final class LicenseAction {
  @Nullable
  private final License oldLicense;
  private final LicenseUpdater updater;
  private final LicenseChecker checker;

  public LicenseAction(@Nullable License oldLicense, @NotNull LicenseUpdater updater, @NotNull LicenseChecker checker) {
    this.oldLicense = oldLicense;
    this.updater = updater;
    this.checker = checker;
  }

  /**
   * Reads the licence file and checks it; only a valid licence (or one in its grace period) is returned.
   */
  @NotNull
  public License load(@NotNull Path file) throws LicenseException {
    final License license;
    try {
      license = checker.loadLicense(new FileInputSource(file));
    }
    catch (IOException ex) {
      throw new LicenseException("Failed to read the license file.", "Please check that '" + file + "' exists and is readable.");
    }
    catch (ConfigException ex) {
      throw new LicenseException("The license file is invalid.", "Please make sure to select the license file you've received by email.");
    }
    final LicenseState state = checker.getLicenseStatus(license.getInfo());
    if (state != LicenseState.VALID && state != LicenseState.GRACE) {
      throw new LicenseException("The license file can't be used.", state.describe());
    }
    return license;
  }

  /**
   * @return whether there is an installed licence the server may renew
   */
  public boolean canRenew() {
    return oldLicense != null;
  }

  /**
   * Asks the licence server in the background for a newer version of the installed licence.
   */
  public void renew(@NotNull LicenseUpdateListener listener) {
    final License license = Check.requireNonNull(oldLicense);
    updater.getExecutor().execute(() -> updater.checkLicense(listener, license));
  }
}
