/*
 * Reads JVM-style options from a properties file in the config directory, copies them into system
 * properties, and records them in a StartupFileList that is returned. The constructor resolves the
 * main file, and resolves a local file only when relativePathBetween from the settings directory
 * to the config directory returns non-null. delete calls createNewFile on the main file, and on
 * the local file when one was resolved. applyVmOptions loads the file and applies its entries,
 * then edits the list and adds font defaults.
 */
package com.miratra.sc.application;

import com.miratra.io.BomAwareReaderFactory;
import com.miratra.io.PathUtils;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Properties;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;

import nortania.FontDefaults;
import nortania.Log2;
import nortania.Platform2;
import nortania.StartupFileList;
import nortania.SystemProperties;
import nortania.TextUtil;

public final class VmOptionsLoader {
	private final Path settingsFile;
	private final Path localSettingsFile;

	public VmOptionsLoader(@NotNull InstallationPaths paths, @NotNull String settingsFile, @NotNull String localSettingsFile) {
		final Path configDir = paths.getConfigDir();
		final Path settingsDir = paths.getSettingsPath();
		this.settingsFile = configDir.resolve(settingsFile);

		Path localSettings = null;
        try {
            // Any exception from this check leaves localSettings null, so delete then skips the
            // local file.
            if (nortania.PathUtils.relativePathBetween(settingsDir, configDir.toAbsolutePath()) != null) {
                localSettings = settingsDir.resolve(localSettingsFile);
            }
        } catch (Throwable ignored) {
        }
		this.localSettingsFile = localSettings;
	}

	public void delete() {
        PathUtils.createNewFile(settingsFile);
		if (localSettingsFile != null) {
			PathUtils.createNewFile(localSettingsFile);
		}
	}

	@SneakyThrows
	public StartupFileList applyVmOptions() {
		final StartupFileList startupFileList = new StartupFileList(settingsFile);
		if (Files.isRegularFile(settingsFile)) {
			final Properties properties = new Properties();
			try (
                InputStreamReader inputStreamReader = new InputStreamReader(BomAwareReaderFactory.stripUtf8Bom(Files.newInputStream(settingsFile)), StandardCharsets.UTF_8)
			) {
				properties.load(inputStreamReader);
			}
			final String settingsProperty = SystemProperties.getProperty("settings", (String) null);
			for (Object keyObject : properties.keySet()) {
				String key = keyObject.toString();
				Object realKey;
				// The "-D" prefix is stripped so that "-Dfoo=1" and "foo=1" both set property foo.
				// The list still stores the key as written.
				if (key.startsWith("-D")) {
					realKey = key.substring(2);
				} else {
					realKey = keyObject;
				}
				// The entry named by the value of the "settings" property is skipped with a
				// warning.
				if (Objects.equals(realKey, settingsProperty)) {
					Log2.getLogger("vmoptions").warn("Ignoring " + realKey + "-value in " + PathUtils.getAbsolutePathString(settingsFile));
					continue;
				}
				final String value = TextUtil.unquote(TextUtil.nullToEmpty(properties.getProperty(key)), '"');
				// Properties already set, such as those given on the command line, win over the
				// file. Only entries that are newly set are put in the list.
				if (System.getProperty(realKey.toString()) == null) {
					System.setProperty(realKey.toString(), value);
					startupFileList.put(key, value);
				}
			}
			if (System.getProperty("java.net.preferIPv4Stack") == null) {
				System.setProperty("java.net.preferIPv4Stack", "true");
			}
		}
		startupFileList.snapshot();
		// On macOS, drop the SWT system theme option
		if (Platform2.isMac() && SystemProperties.getBoolean("fix.org.eclipse.swt.display.useSystemTheme", true) &&
				startupFileList.get("org.eclipse.swt.display.useSystemTheme") != null) {
			// The entry is removed from the list, saved, and cleared from system properties.
			// Setting fix.org.eclipse.swt.display.useSystemTheme to false turns this off.
			startupFileList.remove("org.eclipse.swt.display.useSystemTheme");
			startupFileList.save();
			System.getProperties().remove("org.eclipse.swt.display.useSystemTheme");
		}
		startupFileList.putDefault("monospaceFont.name", FontDefaults.DEFAULT_MONOSPACE_NAME);
		startupFileList.putDefault("monospaceFont.size", FontDefaults.DEFAULT_MONOSPACE_SIZE);

		return startupFileList;
	}
}
