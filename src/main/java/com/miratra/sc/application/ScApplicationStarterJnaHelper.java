/*
 * On Windows only, when the JVM was started with a flag that writes a core dump or minidump on
 * crash, the process working directory is moved to the configuration directory through a native
 * call, so dump files written there land beside the user's settings.
 */
package com.miratra.sc.application;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.io.PathUtils;

import nortania.Logger;
import nortania.Platform2;

public class ScApplicationStarterJnaHelper {
	public static void configureCrashDumps(@NotNull InstallationPaths paths, @NotNull Logger atStartup) {
		if (!Platform2.isWindows()) {
			return;
		}
		try {
			final RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
			final List<String> inputArguments = runtimeMXBean.getInputArguments();
			for (String inputArgument : inputArguments) {
				if (inputArgument.equals("-XX:+CreateCoredumpOnCrash") || inputArgument.equals("-XX:+CreateMinidumpOnCrash")) {
					final String configDirPath = PathUtils.getAbsolutePathString(paths.getConfigDir());
					atStartup.info("Crash dumps enabled, setting working directory to " + configDirPath);
					ScApplicationStarterJnaHelper$Windows_SetCurrentDirectoryW.setCurrentDirectory(configDirPath);
				}
			}
		} catch (Throwable t) {
			// Any failure, including native library loading errors, is logged rather than thrown,
			// so startup goes on.
			atStartup.error(t.getMessage(), t);
		}
	}
}
