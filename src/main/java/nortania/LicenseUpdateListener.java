/*
 * Receives the outcome of a license check. Only newLicense must be implemented, and every other
 * callback does nothing unless overridden.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LicenseUpdateListener {
  void newLicense(@NotNull License license);

  default void onMessage(@Nullable String notificationKey, String notificationLevel, String notificationMessage, int messageType) {
  }

  default void onEmpty() {
  }

  default void onInvalid() {
  }

  /**
   * Called when a fetched license parses but its state is not VALID.
   */
  default void onLicenseState(@NotNull LicenseState state) {
  }

  default void onUnchanged() {
  }

  default void onFailure() {
  }
}
