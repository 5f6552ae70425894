package nortania;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides some system properties as constants.
 */
public class SystemProperties {
	/**
	 * The default encoding for files.
	 * THis property is created by Java implicitly.
	 *
	 * @see java.util.Properties
	 */
	public static final String encoding = (String)Check.requireNonNull(getRawProperty("file.encoding", "UTF-8"));

	/**
	 * The current platform's line separator.
	 *
	 * @see java.util.Properties
	 */
	public static final String lineSeparator = (String)Check.requireNonNull(getRawProperty("line.separator", "\n"));

	/**
	 * The processor architechture.
	 *
	 * @see java.util.Properties
	 */
	public static final String arch = (String)Check.requireNonNull(getSystemProperty("os.arch"));

	/**
	 * Operating system name.
	 *
	 * @see java.util.Properties
	 */
	public static final String osName = (String)Check.requireNonNull(getSystemProperty("os.name"));

	/**
	 * Operating system version.
	 *
	 * @see java.util.Properties
	 */
	public static final String osVersion = (String)Check.requireNonNull(getSystemProperty("os.version"));

	/**
	 * Temporary dir to write local files.
	 *
	 * @see java.util.Properties
	 */
	public static final String tmpDir = (String)Check.requireNonNull(getSystemProperty("java.io.tmpdir"));

	/**
	 * Name of user currently running the program.
	 *
	 * @see java.util.Properties
	 */
	public static final String userName = (String)Check.requireNonNull(getSystemProperty("user.name"));

	/**
	 * Directory of the user running the program.
	 *
	 * @see java.util.Properties
	 */
	public static final String userHome = (String)Check.requireNonNull(getSystemProperty("user.home"));

	/**
	 * Current working directory.
	 *
	 * @see java.util.Properties
	 */
	public static final String userDir = (String)Check.requireNonNull(getSystemProperty("user.dir"));

	private static String prefix = "miratra";

	public static String getPrefix() {
		return prefix;
	}

	public static void setPrefix(String prefix) {
		SystemProperties.prefix = prefix;
	}

	@Nullable
	@Contract("_, !null -> !null")
	public static String getProperty(String name, @Nullable String defaultValue) {
		return getRawProperty(prefixed(name), defaultValue);
	}

	public static boolean getBoolean(@NotNull String name, boolean defaultValue) {
		return getRawBoolean(prefixed(name), defaultValue);
	}

	public static int getInt(@NotNull String name, int minValue, int maxValue, int defaultValue) {
		return getRawInt(prefixed(name), minValue, maxValue, defaultValue);
	}

	/**
	 * Parses a Boolean value from given string.
	 * Only "true" and "false" are accepted; any other text gives <code>defaultValue</code>.
	 *
	 * @param str          text with a Boolean value
	 * @param defaultValue returned if text cannot be parsed correctly
	 * @return typical values are <code>true</code> and <code>false</code> or <code>null</code>
	 */
	@Nullable
	public static Boolean parseBoolean(@Nullable String str, @Nullable Boolean defaultValue) {
		Boolean result = null;
		if ("true".equals(str))
			result = Boolean.TRUE;
		else if ("false".equals(str))
			result = Boolean.FALSE;
		return result != null ? result : defaultValue;
	}

	/**
	 * Parses an Integer value from given string.
	 * This method returns <code>defaultValue</code> on non-Integer strings. The value is limited to <code>minValue..maxValue</code>.
	 *
	 * @param str          text with an integer value
	 * @param minValue     if given value is below, the minimum is returned
	 * @param maxValue     if given value exceeds, the maximum is returned
	 * @param defaultValue returned if text is <code>null</code> or cannot be parsed correctly
	 * @return the limited value or <code>defaultValue</code>
	 */
	@Nullable
	public static Integer parseInt(@Nullable String str, int minValue, int maxValue, @Nullable Integer defaultValue) {
		if (str == null)
			return defaultValue;

		Check.assertTrue(minValue < maxValue);
		Check.assertTrue(defaultValue == null || MathUtils.isInRange(minValue, defaultValue, maxValue));

		try {
			long value = Long.parseLong(str);
			if (value < minValue)
				return minValue;
			if (value > maxValue)
				return maxValue;
			return (int)value;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static String getSystemProperty(String name) {
		return System.getProperty(name);
	}

	public static Path getDataHome() {
		String dataHome = System.getenv("XDG_DATA_HOME");
		if (dataHome != null)
			return Paths.get(dataHome);
		return Paths.get(userHome, ".local/share");
	}

	@Nullable
	public static String getRawProperty(String name, @Nullable String defaultValue) {
		return System.getProperty(name, defaultValue);
	}

	public static boolean getRawBoolean(@NotNull String name, boolean defaultValue) {
		String v = System.getProperty(name);
		return (Boolean)Check.requireNonNull(parseBoolean(v, defaultValue));
	}

	public static int getRawInt(@NotNull String name, int minValue, int maxValue, int defaultValue) {
		@Nullable String v = getSystemProperty(name);
		return (Integer)Check.requireNonNull(parseInt(v, minValue, maxValue, defaultValue));
	}

	public static String prefixed(String name) {
		if (name.startsWith(prefix + ".")) {
			if (!Debug.isRelease())
				System.err.println("Property '" + name + "' already has a prefix.");
			return name;
		}
		return prefix + '.' + name;
	}
}
