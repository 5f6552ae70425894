package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * The contents of the pending-upgrade file: major version, version name, build number and whether the upgrade is allowed.
 */
final class FileActions {
  @NotNull
  final String majorVersion;
  @NotNull
  final String versionName;
  final int buildNumber;
  final boolean mandatory;

  FileActions(@NotNull String majorVersion, @NotNull String versionName, int buildNumber, boolean mandatory) {
    this.majorVersion = majorVersion;
    this.versionName = versionName;
    this.buildNumber = buildNumber;
    this.mandatory = mandatory;
  }
}
