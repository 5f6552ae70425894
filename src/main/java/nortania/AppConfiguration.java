package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Application configuration needed at bootstrap: the version (sent as HTTP agent) and the licence id.
 */
public interface AppConfiguration {
  @NotNull
  String getVersion();

  @NotNull
  String getLicenseId();
}
