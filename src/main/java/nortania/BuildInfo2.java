package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class BuildInfo2 {
  private final int buildNumber;
  private final Date buildDate;
  private final String displayVersion;

  /**
   * @param buildNumber a value &lt;= 0 if the build number is unknown
   */
  BuildInfo2(int buildNumber, @NotNull Date buildDate, @NotNull String displayVersion) {
    this.buildNumber = buildNumber;
    this.buildDate = buildDate;
    this.displayVersion = displayVersion;
  }

  /**
   * @return either a build number or a value &lt;= 0 if the build number is unknown
   */
  public int getBuildNumber() {
    return this.buildNumber;
  }

  @NotNull
  public Date getBuildDate() {
    Date buildDate = this.buildDate;
    return buildDate;
  }

  @NotNull
  public String getDisplayVersion() {
    String displayVersion = this.displayVersion;
    return displayVersion;
  }
}
