/*
 * Looks up the local host name once and caches it in a static field; if the lookup throws, the
 * literal localhost is cached instead.
 */
package nortania;

import java.net.InetAddress;

public class LocalHost {
  private static String cachedHostName;

  public static String localHostName() {
    if (cachedHostName == null) {
      try {
        cachedHostName = InetAddress.getLocalHost().getHostName();
      } catch (Exception e) {
        Log2.getLogger("q.net").debug(e.getMessage(), e);
        // fallback
        cachedHostName = "localhost";
      }
    }
    return cachedHostName;
  }
}
