/*
 * Immutable description of one build: where it can be fetched, its build and version numbers, its
 * optional release date, whether it is mandatory, and its release notes. The constructors set
 * every field once, and the getters only read them back.
 */
package nortania;

import java.net.URL;
import java.util.Date;

import org.jetbrains.annotations.Nullable;

public class BuildInfo3 {

	private final URL url;
	private final int buildNumber;
	private final Date releaseDate;
	private final int majorVersion;
	private final int minorVersion;
	private final boolean mandatory;
	private final String releaseNotes;

	/**
	 * The short form has no release date, version 0.0, mandatory set to true, and empty release
	 * notes.
	 */
	public BuildInfo3(URL url, int buildNumber) {
		this(url, null, buildNumber, 0, 0, true, "");
	}

	public BuildInfo3(URL url, @Nullable Date releaseDate, int buildNumber, int majorVersion, int minorVersion, boolean mandatory, String releaseNotes) {
		this.url = url;
		this.releaseDate = releaseDate;
		this.buildNumber = buildNumber;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.mandatory = mandatory;
		this.releaseNotes = releaseNotes;
	}

	public URL getUrl() {
		return url;
	}

	/**
	 * With no release date this returns the current time, so the value changes from call to call.
	 */
	public long getReleaseTime() {
		return releaseDate != null ? releaseDate.getTime() : System.currentTimeMillis();
	}

	public int getBuildNumber() {
		return buildNumber;
	}

	public int getMajorVersion() {
		return majorVersion;
	}

	public int getMinorVersion() {
		return minorVersion;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public String getReleaseNotes() {
		return releaseNotes;
	}

}
