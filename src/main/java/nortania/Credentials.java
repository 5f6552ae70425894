package nortania;

import java.net.URLConnection;

import org.jetbrains.annotations.NotNull;

/**
 * Connect and read timeouts (in milliseconds) for network connections.
 */
public final class Credentials {
  private final int connectTimeout;
  private final int readTimeout;

  public Credentials(int connectTimeout, int readTimeout) {
    this.connectTimeout = connectTimeout;
    this.readTimeout = readTimeout;
  }

  /**
   * Returns the read timeout in milliseconds.
   */
  public int getMillis() {
    return readTimeout;
  }

  public void apply(@NotNull URLConnection connection) {
    connection.setConnectTimeout(connectTimeout);
    connection.setReadTimeout(readTimeout);
  }
}
