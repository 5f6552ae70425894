/*
 * Specializes the application restarter so the launcher it restarts is the bin shell script
 * resolved under the given installation directory. The controller reference is only stored, and
 * the other constructor arguments pass straight to the superclass.
 */
package com.miratra.nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

import nortania.FrameManager;

class LauncherScriptResolver extends com.miratra.sc.application.ApplicationRestarter {
	final UpdateController controller;

	LauncherScriptResolver(
			final UpdateController controller,
			final com.miratra.sc.application.InstallationPaths application,
			final FrameManager progressHandler,
			final int killedExitCode) {
		super(application, progressHandler, killedExitCode);
		this.controller = controller;
	}

	@NotNull
	@Override
	protected Path findLauncher(@NotNull final Path dir) {
		return dir.resolve("bin/nortania.sh");
	}
}
