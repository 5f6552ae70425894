package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Application identity: display name and HTTP agent name, taken from {@link UserIdentity}.
 */
public final class AppInfo {
  @NotNull
  public static String getAppName() {
    return UserIdentity.getName();
  }

  @NotNull
  public static String getAgentName() {
    return getAppName().replace(" ", "");
  }

  private AppInfo() {
  }
}
