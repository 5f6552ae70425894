/*
 * Builds a platform-specific command that relaunches the application, then exits the JVM after
 * starting it. A confirmer can be given, and the restart is then routed through its exit check. On
 * Windows the launcher is the file named by the exe4j.launchName property, if that file exists. On
 * macOS the app bundle is opened with `open -n`, and elsewhere a subclass's findLauncher supplies
 * a script run under nohup. start arms a one-shot timer that later shows RestartReminder on the UI
 * thread, plus a periodic SleepDetector. restartPending is shared with RestartReminder and its
 * listener so that no new prompt opens while a restart or prompt is in progress.
 */
package com.miratra.sc.application;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.io.PathUtils;
import nortania.Check;
import nortania.DelayedAction;
import nortania.FrameManager;
import nortania.Log2;
import nortania.Logger;
import nortania.NotificationManager;
import nortania.NotificationSeverity;
import nortania.Platform2;
import nortania.SwtThreads;
import nortania.SystemProperties;

public abstract class ApplicationRestarter {
	/**
	 * Seconds read from a system property and turned into milliseconds by a long multiplication;
	 * 3600 * 24 seconds is one day.
	 */
	private static final long initialDelay = SystemProperties.getInt("restart.initialDelay", 1, 2147483, 3600 * 24) * 1000L;
	/**
	 * RestartReminderListener uses this to re-arm periodicTask after "Remind Later".
	 */
	static final long periodicalDelay = SystemProperties.getInt("restart.periodicalDelay", 1, 2147483, 3600) * 1000L;
	/**
	 * Half of this value, capped at 60000 ms, becomes the SleepDetector period.
	 */
	static final long sleepDetectionDelay = SystemProperties.getInt("restart.sleepDetectionDelay", 1, 2147483, 120) * 1000L;
	static final Logger log = Log2.getLogger("sc.restarter");

	private final FrameManager confirmer;
	/**
	 * An empty list means no launcher was found; restartAction then only exits.
	 */
	private final List launchCommand;
	private final int checkPort;
	/**
	 * Non-null once start has run; package-visible so the listener can reschedule it.
	 */
	DelayedAction periodicTask;
	private DelayedAction sleepCheckTask;
	/**
	 * Shown as the detail text of the reminder dialog.
	 */
	String restartReason;
	/**
	 * True while a restart or a prompt is under way; RestartReminder returns early while it is
	 * set.
	 */
	boolean restartPending;

	protected ApplicationRestarter(final @NotNull InstallationPaths installationPaths, final @Nullable FrameManager confirmer, final int checkPort) {
		this.confirmer = confirmer;

		Path root = installationPaths.getInstallationDir();
		log.info("application root: " + PathUtils.getAbsolutePathString(root));
		// Starts empty, so each platform branch replaces it only when a launcher is actually
		// found.
		List command = Collections.emptyList();
		if (Platform2.isWindows()) {
			String launcherPath = System.getProperty("exe4j.launchName");
			Path launcher = PathUtils.toPathOrNull(launcherPath);
			if (launcher != null && Files.isRegularFile(launcher)) {
				command = Collections.singletonList(launcherPath);
			}
		} else if (Platform2.isMac()) {
			Path app = installationPaths.getMacAppBundleDir();
			log.info(".app dir: " + PathUtils.getAbsolutePathString(root));
			if (app != null) {
				// -n makes open start a new instance even while the current one is still running.
				command = Arrays.asList("/usr/bin/open", "-n", PathUtils.getAbsolutePathString(app));
			}
		} else {
			Path launcher = findLauncher(root);
			if (launcher != null) {
				command = Arrays.asList("nohup", PathUtils.getAbsolutePathString(launcher));
			}
		}
		if (command.size() > 0) {
			log.info("launcher: " + joinLines(command));
		} else {
			log.warn("no launcher found");
		}
		launchCommand = command;
		// Negative ports become 0; the value is handed to the new process as
		// QBOOTLOADER_CHECK_PORT.
		this.checkPort = Math.max(checkPort, 0);
	}

	protected abstract @Nullable Path findLauncher(@NotNull Path installationRoot);

	public boolean hasLauncher() {
		return launchCommand.size() > 0;
	}

	public void restart() {
		// Set before the exit check so a reminder firing meanwhile stays silent; cleared again if
		// the confirmer refuses.
		restartPending = true;
		Runnable action = restartAction();
		if (confirmer != null) {
			if (!confirmer.runAfterExitCheck(action)) {
				restartPending = false;
			}
		} else {
			action.run();
		}
	}

	public Runnable restartAction() {
		return () -> {
			if (hasLauncher()) {
				log.info("Restarting " + joinLines(launchCommand));
				ProcessBuilder builder = new ProcessBuilder(launchCommand);
				builder.environment().put("QBOOTLOADER_CHECK_PORT", String.valueOf(checkPort));
				try {
					// start does not wait for the child; if it fails, the error is logged and the
					// JVM still exits below.
					builder.start();
				} catch (final IOException e) {
					log.error("starting the launcher failed", e);
				}
			}
			// Exit status 0 whether or not a launcher ran, so without a launcher a "restart" is a
			// plain exit.
			System.exit(0);
		};
	}

	public void start(final @NotNull String reason) {
		// Locking makes repeated start calls no-ops; the first reason is kept.
		synchronized (this) {
			if (periodicTask != null) {
				return;
			}
			Check.assertTrue(sleepCheckTask == null);
			Check.assertTrue(restartReason == null);
			this.restartReason = reason;
			periodicTask = DelayedAction.startOnce(initialDelay, () -> scheduleRestartPrompt());
			// Example: with sleepDetectionDelay at 120000 ms, the period is min(60000, 60000) =
			// 60000 ms.
			sleepCheckTask = DelayedAction.startPeriodic(Math.min(60000, sleepDetectionDelay / 2), new SleepDetector(this));
		}
	}

	public void addRestartPreference(final @NotNull NotificationManager preferences) {
		RestartRequiredNotice notice = new RestartRequiredNotice(
				this,
				"preferencesChangesRestartRequired",
				"needsRestart",
				null,
				"Restart Required",
				NotificationSeverity.INFO,
				null, true, preferences);
		notice.setPriority(5);
		notice.removeFromDispatcher();
	}

	private @NotNull String joinLines(List list) {
		StringBuilder builder = new StringBuilder();
		// Joins the command parts with newlines for logging; an empty list gives "".
		for (String item : (List<String>) list) {
			if (builder.length() > 0) {
				builder.append('\n');
			}
			builder.append(item);
		}
		return builder.toString();
	}

	private void scheduleRestartPrompt() {
		// the prompt must be shown from the UI thread
		if (!SwtThreads.isSwtThread()) {
			// Re-posts itself so the else branch runs on the UI thread.
			SwtThreads.asyncExec(() -> scheduleRestartPrompt());
		} else {
			// Waits 5000 ms on the UI timer before showing the dialog.
			SwtThreads.timerExec(5000, new RestartReminder(this));
		}
	}
}
