/*
 * Holds a server base URL, its verification mode, and the remaining query string or null, as built
 * by LicenseServerClient.parseServerUrl.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ServerUrl {

  public final String url;
  public final String query;
  public final VerifyMode verifyMode;

  public ServerUrl(final @NotNull String url, final @NotNull VerifyMode verifyMode, final @Nullable String query) {
    this.url = url;
    this.verifyMode = verifyMode;
    this.query = query;
  }
}
