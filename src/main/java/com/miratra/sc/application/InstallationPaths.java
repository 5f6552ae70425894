/*
 * Resolves the application's directory layout at startup: the installation root found by the
 * bootloader, the defaults directory, the user configuration directory, and the logs and macOS
 * bundle directories derived from these. The "settings" system property can override the
 * configuration directory, and resolveSettingsFor writes the chosen directory back into a system
 * property. Instances cannot change after construction, and the constructor asserts that every
 * path is absolute. The AppPaths methods delegate to the matching getters.
 */
package com.miratra.sc.application;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.io.PathUtils;

import nortania.BootloaderUtils;
import nortania.Check;
import nortania.Platform2;
import nortania.SystemProperties;
import nortania.UserIdentity;
import nortania.VariableExpander;

public final class InstallationPaths implements AppPaths {
	private final Path installationDir;
	private final Path defaultConfigDir;
	private final Path configDir;
	private final Path settingsPath;
	private final boolean isDefaultLocation;

	@NotNull
	public static InstallationPaths resolveSettingsFor(String configDirName, Path userDir) {
		final Path installationDir = BootloaderUtils.findAppRoot();
		final Path defaultConfigDir = installationDir.resolve("default");
		Path settingsDefaultLocation = readDefaultSettingsPath();
		if (settingsDefaultLocation == null) {
			settingsDefaultLocation = defaultConfigDir;
		}
		final Path defaultLocation = userDir.resolve(configDirName);
		final Path settingsDir = getSettingsOverride();
		final Path configDir;
		if (settingsDir != null) {
			configDir = settingsDir;
		} else {
			configDir = defaultLocation;
		}
		// Publishes the resolved absolute directory so later readers of this property see the
		// directory in effect rather than the raw override.
		System.setProperty(getSettingsProperty(), PathUtils.getAbsolutePathString(configDir));
		return new InstallationPaths(installationDir, settingsDefaultLocation, configDir, configDir.equals(defaultLocation), userDir);
	}

	/**
	 * The defaults directory here is always installation/default and ignores "settings.defaults";
	 * the result counts as the default location when userSettings equals defaultSettings.
	 */
	public static InstallationPaths of(Path userSettings, Path defaultSettings, Path userDir) {
		final Path installationDir = BootloaderUtils.findAppRoot();
		final Path defaultConfigDir = installationDir.resolve("default");
		return new InstallationPaths(installationDir, defaultConfigDir, userSettings, userSettings.equals(defaultSettings), userDir);
	}

	public static String getSettingsProperty() {
		return SystemProperties.prefixed("settings");
	}

	@NotNull
	public static Path getUserConfigDir() {
		return resolveUnderConfig(UserIdentity.getDomain());
	}

	@NotNull
	public static Path resolveUnderConfig(@NotNull String toolDirName) {
		return BootloaderUtils.getUserConfigDir(UserIdentity.getName(), toolDirName);
	}

	/**
	 * Provides the location to settings as override to {@link #resolveSettingsFor}.
	 */
	@Nullable
	public static Path getSettingsOverride() {
		// Returns null when the property is unset or when variable expansion throws
		// ParseException; a relative result is made absolute against the working directory.
		final String settingsProperty = SystemProperties.getProperty("settings", (String) null);
		if (settingsProperty == null) {
			return null;
		}
		final Path installationDir = BootloaderUtils.findAppRoot();
		try {
			// The installation directory is stored as a prefixed system property before expansion,
			// because expansion looks names up in the system properties and the settings value may
			// refer to it.
			System.getProperties().put(SystemProperties.prefixed("installation"), PathUtils.getAbsolutePathString(installationDir));
			final String expanded = VariableExpander.expandVariables(settingsProperty, System.getProperties()::getProperty);
			return Paths.get(expanded).toAbsolutePath();
		} catch (ParseException ignored) {
			return null;
		}
	}

	/**
	 * Each of the four paths must be absolute, otherwise Check.assertTrue fails.
	 */
	private InstallationPaths(@NotNull Path installationDir, @NotNull Path defaultConfigDir, @NotNull Path configDir, boolean isDefaultLocation, @NotNull Path settingsPath) {
		Check.assertTrue(installationDir.isAbsolute());
		Check.assertTrue(defaultConfigDir.isAbsolute());
		Check.assertTrue(configDir.isAbsolute());
		Check.assertTrue(settingsPath.isAbsolute());
		this.installationDir = installationDir;
		this.defaultConfigDir = defaultConfigDir;
		this.configDir = configDir;
		this.isDefaultLocation = isDefaultLocation;
		this.settingsPath = settingsPath;
	}

	@NotNull
	public Path getInstallationDir() {
		return installationDir;
	}

	@NotNull
	public Path getDefaultConfigDir() {
		return defaultConfigDir;
	}

	@NotNull
	public Path getConfigDir() {
		return configDir;
	}

	@NotNull
	public Path getLogsDir() {
		return configDir.resolve("logs");
	}

	/**
	 * Returns null off macOS or when the installation directory is not inside a bundle's Contents,
	 * e.g. /Applications/X.app/Contents/Resources gives /Applications/X.app.
	 */
	@Nullable
	public Path getMacAppBundleDir() {
		if (Platform2.isMac()) {
			String dirString = PathUtils.getAbsolutePathString(installationDir);
			// installation dir is [bundle].app/Contents/Resources or [bundle].app/Contents
			if (dirString.endsWith(".app/Contents/Resources")) {
				return installationDir.getParent().getParent();
			} else if (dirString.endsWith(".app/Contents")) {
				return installationDir.getParent();
			}
		}
		return null;
	}

	public boolean isDefaultSettingsLocation() {
		return isDefaultLocation;
	}

	@NotNull
	public Path getSettingsPath() {
		return settingsPath;
	}

	@NotNull
	@Override
	public Path getApplicationRoot() {
		return installationDir;
	}

	@NotNull
	@Override
	public Path getDefaultsRoot() {
		return defaultConfigDir;
	}

	@NotNull
	@Override
	public Path getSettingsRoot() {
		return configDir;
	}

	@NotNull
	@Override
	public Path getLogRoot() {
		return getLogsDir();
	}

	@Nullable
	@Override
	public Path getAppDirectory() {
		return getMacAppBundleDir();
	}

	@Nullable
	private static Path readDefaultSettingsPath() {
		final String settingsDefaults = SystemProperties.getProperty("settings.defaults", (String) null);
		if (settingsDefaults == null) {
			return null;
		}
		return Paths.get(settingsDefaults).toAbsolutePath();
	}
}
