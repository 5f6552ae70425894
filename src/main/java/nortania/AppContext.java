/*
 * Static holder for the application object, logger and name, each supplied once through init. init
 * must run before any getter; otherwise getBuildNumber and getProductName dereference a null app.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public class AppContext {
  private static EvaluationLicense2 app;
  private static Logger log;
  private static String appName;

  public static void init(@NotNull EvaluationLicense2 app, @NotNull Logger log, @NotNull String appName) {
    AppContext.app = app;
    AppContext.log = log;
    AppContext.appName = appName;
  }

  public static int getBuildNumber() {
    return app.getBuildNumber();
  }

  @NotNull
  public static String getProductName() {
    return app.getProductName();
  }

  @NotNull
  public static Logger getLog() {
    return log;
  }

  @NotNull
  public static String getInstallId() {
    return appName;
  }
}
