/*
 * Holds the proxy host, port and user and the auto-detect, enabled and authenticate flags. They
 * are read once from a PropertyNode in the constructor, and every setter writes its value back to
 * the node. The effective getters combine the flags, so callers see a host or user only when the
 * proxy is enabled and not auto-detected. The plain getters return the stored values regardless of
 * the flags.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProxySettings {

  private final PropertyNode proxySettings;

  private boolean autoDetect;
  private boolean enabledFlag;
  private boolean authenticateFlag;
  @Nullable
  private String host;
  /**
   * Default port, used when the node holds no port value.
   */
  private int port = 3128;
  @Nullable
  private String user;

  public ProxySettings(@NotNull PropertyNode proxySettings) {
    if (proxySettings == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.proxySettings = proxySettings;
    proxySettings.setLink("proxyHost", "host");
    proxySettings.setLink("proxyPort", "port");
    proxySettings.setLink("proxyUser", "user");
    proxySettings.setLink("useProxy", "enabled");
    host = proxySettings.getString("host", null);
    port = proxySettings.getInt("port", port);
    user = proxySettings.getString("user", null);
    // Auto-detect defaults to on when no host is stored. The enabled and authenticate flags also
    // require a stored host and user respectively, so a stored enabled value of true with no host
    // still yields false.
    autoDetect = proxySettings.getBoolean("autoDetect", host == null);
    enabledFlag = proxySettings.getBoolean("enabled", host != null) && host != null;
    authenticateFlag = proxySettings.getBoolean("authenticate", user != null) && user != null;
  }

  public boolean isAutoDetect() {
    return autoDetect;
  }

  public void setAutoDetect(boolean autoDetect) {
    this.autoDetect = autoDetect;
    proxySettings.setBoolean("autoDetect", autoDetect);
  }

  @Nullable
  public String getEffectiveHost() {
    return enabledFlag
        && ! autoDetect
        ? host
        : null;
  }

  @Nullable
  public String getHost() {
    return host;
  }

  public void setHost(@Nullable String host) {
    // A null host only clears the enabled flag; the previous host stays in the field and in the
    // node, so getHost still returns it.
    if (host == null) {
      enabledFlag = false;
      proxySettings.setBoolean("enabled", false);
    } else {
      this.host = host;
      enabledFlag = true;
      proxySettings.setString("host", host);
      proxySettings.setBoolean("enabled", true);
    }
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
    proxySettings.setInt("port", port);
  }

  @Nullable
  public String getEffectiveUser() {
    return authenticateFlag
        && enabledFlag
        && ! autoDetect
        ? user
        : null;
  }

  @Nullable
  public String getUser() {
    return user;
  }

  public void setUser(@Nullable String user) {
    // A null user only turns authentication off; the previous user stays stored and is still
    // returned by getUser.
    if (user == null) {
      authenticateFlag = false;
      proxySettings.setBoolean("authenticate", false);
    } else {
      this.user = user;
      authenticateFlag = true;
      proxySettings.setString("user", user);
      proxySettings.setBoolean("authenticate", true);
    }
  }
}
