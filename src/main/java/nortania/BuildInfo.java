/*
 * Holds one shared record of this build's identity and dates. The record is built once, from a
 * fixed release date and the values read from the bundled build resource. Version, label and
 * product strings come from the display version, the build number and a fixed major version. The
 * evaluation checks compare the current time against limits computed from the release and build
 * dates, so they rely on the constructor having filled those fields first.
 */
package nortania;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public final class BuildInfo implements EvaluationLicense2, AppConfiguration {
	/**
	 * Created eagerly, so the constructor runs when the class is first initialized, and any
	 * exception it throws surfaces there.
	 */
	private static final BuildInfo INSTANCE = new BuildInfo();

	public static BuildInfo getInstance() {
		return INSTANCE;
	}

	private final Date releaseDate;
	private final int buildNumber;
	private final Date buildDate;
	private final Date expiryDate;
	private final String versionName;

	private BuildInfo() {
		try {
			// Both the pattern and the date literal are fixed, so a ParseException cannot come
			// from outside input; it is rethrown unchecked as a BugException.
			releaseDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2024-12-31");
		} catch (ParseException ex) {
			throw new BugException(ex);
		}

		BuildInfo2 buildInfo = BootloaderUtils.readBuildResource("/nortania/build");
		buildNumber = buildInfo.getBuildNumber();
		buildDate = buildInfo.getBuildDate();
		versionName = buildInfo.getDisplayVersion();
		// This line runs last, after buildDate is assigned. The expiry is 90 days after the build
		// date only when isLatestBuild is true; otherwise it stays null.
		expiryDate = isLatestBuild() ? new Date(buildDate.getTime() + TimeUnit.DAYS.toMillis(90)) : null;
	}

	@Override
	@NotNull
	public String getProductName() {
		// The lookup of displayedVersion gets the build's display version as its fallback
		// argument.
		return SystemProperties.getProperty("displayedVersion", versionName);
	}

	@Override
	@NotNull
	public String getVersionName() {
		return "miratra.nortania.release-" + getMajorVersion();
	}

	@Override
	public Date getExpiryDate() {
		return buildDate;
	}

	@Override
	public int getBuildNumber() {
		return buildNumber;
	}

	@Override
	public String getLicenseName() {
		return "";
	}

	@NotNull
	@Override
	public String getMajorVersion() {
		return "4.6";
	}

	@Override
	public boolean isLatestBuild() {
		return false;
	}

	@NotNull
	@Override
	public Date getReleaseDate() {
		return releaseDate;
	}

	@NotNull
	@Override
	public String getLabel() {
		return versionName;
	}

	@Override
	public boolean isAvailable() {
		return UpdateInfo.isOlderThan(buildDate, 365);
	}

	@NotNull
	@Override
	public String getSummary() {
		return "https://www.vendor.example/download/";
	}

	@Override
	public boolean isStageReached(@NotNull LicenseStage stage) {
		// A stage counts as reached once the current time passes the earlier of the two limits
		// computed below.
		return isPast(computeExpiry(stage));
	}

	public Date getExpiryDate2() {
		return expiryDate;
	}

	public boolean isPastExpiry() {
		// A null expiry means no evaluation window applies, so the build is never reported as past
		// expiry.
		if (expiryDate == null) {
			return false;
		}
		return new Date().after(expiryDate);
	}

	public String getVersionLabel() {
		return getMajorVersion();
	}

	public String getBuildLabel() {
		// Example: display version 4.6.1 with build number 512 gives 4.6.1-512.
		return versionName + "-" + buildNumber;
	}

	@NotNull
	@Override
	public String getVersion() {
		return versionName;
	}

	@NotNull
	@Override
	public String getLicenseId() {
		return getVersionName();
	}

	// The earlier of 730 days after the release date and the stage's allowance (in 30-day months) after the build date.
	private Date computeExpiry(@NotNull LicenseStage stage) {
		// Doubling the stage's days gives the number of 30-day months added to the build date; for
		// example, 3 gives 6 months, which is 180 days.
		int months = stage.getDays() * 2;
		long releaseLimit = releaseDate.getTime() + 63072000000L;
		// The long factors keep the millisecond product out of int range. With 6 months this is
		// 180 × 86,400,000 = 15,552,000,000 ms.
		long buildLimit = buildDate.getTime() + (long) (months * 30) * 24L * 60L * 60L * 1000L;
		long limit = Math.min(releaseLimit, buildLimit);
		return new Date(limit);
	}

	private static boolean isPast(Date date) {
		return new Date().after(date);
	}
}
