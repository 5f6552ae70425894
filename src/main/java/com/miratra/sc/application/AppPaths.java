package com.miratra.sc.application;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Directories of an application: installation, default settings, user settings and logs.
 */
public interface AppPaths {
	@NotNull
	Path getApplicationRoot();

	@NotNull
	Path getDefaultsRoot();

	@NotNull
	Path getSettingsRoot();

	@NotNull
	Path getLogRoot();

	/**
	 * @return the macOS <code>.app</code> bundle directory, or <code>null</code> if not running from one
	 */
	@Nullable
	Path getAppDirectory();
}
