/*
 * Describes the running program's version: its name, build number, major version, release date,
 * and whether it is a latest build.
 */
package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public interface VersionInfo {
    @NotNull
    String getVersionName();

    int getBuildNumber();

    @NotNull
    String getMajorVersion();

    @NotNull
    Date getReleaseDate();

    boolean isLatestBuild();
}
