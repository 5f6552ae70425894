/*
 * Sends errors logged through the ErrorLog interface to the user. report first asks classify
 * whether any rule claims the throwable. If one does, the exception is only sent to the
 * BugFileReporter singleton. If none does, a bug dialog opens, and its page depends on the
 * application name and the UpdateInfo state. classify walks the cause chain and checks the
 * built-in cases before the injected ExceptionHandler. Once an out-of-memory error is seen, the
 * synchronized outOfMemory flag mutes every later report. Instances come only from create, which
 * also sets the static text the out-of-memory dialog shows.
 */
package com.miratra.sc.application;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.BugFileReporter;
import nortania.Check;
import nortania.CopyPathDialog;
import nortania.DateUtils;
import nortania.Debug;
import nortania.ErrorLog;
import nortania.ErrorLogRegistration;
import nortania.ErrorLogTarget;
import nortania.MessageDialog2;
import nortania.OldVersionPage;
import nortania.Platform2;
import nortania.SendBugReportPage;
import nortania.SwtThreads;
import nortania.SystemProperties;
import nortania.TestCrashException;
import nortania.UpdateInfo;
import nortania.UserIdentity;

public final class ExceptionReporter implements ErrorLog {

	private static final DateFormat timestampFormat = DateUtils.wrapFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm"));
	/**
	 * Read once at class load; when true, the dialog shows the OldVersionPage even when
	 * product.isAvailable() is false.
	 */
	private static final boolean simulateTooOld = SystemProperties.getBoolean("debug.simulateTooOldForBugReport", false);

	/**
	 * Static, so it is shared by all instances and overwritten by each create call; it is used as
	 * the message text of the out-of-memory dialog.
	 */
	private static String sessionId;

	private final BugFileReporter dialogSink;
	private final @NotNull UpdateInfo product;
	private final String applicationName;
	private final String applicationVersion;
	private final @NotNull ExceptionHandler handler;
	private final Executor executor;
	/* Guarded by: this */ private boolean outOfMemory;

	/** @deprecated Use version with explicit exception handler instead. */
	@Deprecated
	public static ExceptionReporter createDefault(
			final @NotNull UpdateInfo product, final @Nullable String applicationName, final @Nullable String applicationVersion,
			final @NotNull Executor executor) {
		// Uses a NullThrowableHandler, so only the built-in rules in classify can claim an
		// exception.
		return create(product, applicationName, applicationVersion, new NullThrowableHandler(), executor);
	}

	public static ExceptionReporter create(
			final @NotNull UpdateInfo product, final @Nullable String applicationName, final @Nullable String applicationVersion,
			final @NotNull ExceptionHandler handler,
			final @NotNull Executor executor) {
		sessionId = RestartAdvice.getRestartMessage();
		final ExceptionReporter reporter = new ExceptionReporter(product, applicationName, applicationVersion, handler, executor);
		// Registers the new reporter through an ErrorLogRegistration with a fresh ErrorLogTarget
		// before returning it.
		Check.requireNonNull(new ErrorLogRegistration(new ErrorLogTarget(), reporter));
		return reporter;
	}

	private ExceptionReporter(
			final @NotNull UpdateInfo product, final @Nullable String applicationName, final @Nullable String applicationVersion,
			final @NotNull ExceptionHandler handler,
			final @NotNull Executor executor) {
		this.product = product;
		this.applicationName = applicationName;
		this.applicationVersion = applicationVersion;
		this.handler = handler;

		this.dialogSink = BugFileReporter.getInstance();
		this.executor = executor;
	}

	// ---[ErrorLog implementation]---

	@Override
	public void logError(final String message, final Throwable exception) {
		// The message text is dropped; errors and fatal errors take the same report path.
		report(exception);
	}

	@Override
	public void logFatal(final String message, final Throwable exception) {
		report(exception);
	}

	// ---[Incoming processing]--

	private void report(final Throwable exception) {
		// Once classify has recorded an out-of-memory error, every later report returns here
		// without sending or showing anything.
		synchronized (this) {
			if (outOfMemory) {
				return;
			}
		}

		final ExceptionOutcome outcome = classify(exception);
		if (outcome != null) {
			// A claimed exception is still sent to the reporter. It is tagged SILENT only for
			// processedSilently; processed outcomes are sent with a null tag.
			dialogSink.sendException((outcome == ExceptionOutcome.processedSilently) ? "SILENT\n" : null, exception);
			return;
		}

		final String login = UserIdentity.getLogin();
		// The factory picks the page. Without an application name it builds a CopyPathDialog that
		// points to the administrator. When product.isAvailable() or the debug flag is true, it
		// builds the OldVersionPage. Otherwise it builds a SendBugReportPage with the log file,
		// login and executor.
		dialogSink.showDialog(exception, login, (logPath, reportable, shellProvider)-> {
			if (applicationName == null) {
				return new CopyPathDialog(
						"scDialogAssertionHandlerErrorDetected",
						"An internal error has been detected!",
						"Please report to your administrator.",
						logPath, true,
						shellProvider);
			} else if (product.isAvailable() || simulateTooOld) {
				return new OldVersionPage(reportable, product.getSummary(), shellProvider);
			} else {
				return new SendBugReportPage(logPath, dialogSink.getLogFile(), login, product.getLabel(), reportable, applicationName, dialogSink, executor, shellProvider);
			}
		}, SwtThreads.getUiHelper().getShell());
	}

	private @Nullable ExceptionOutcome classify(Throwable exception) {
		// Throwables already visited; a cause chain that loops back ends the walk instead of
		// repeating forever.
		final Set<Throwable> processed = new HashSet<Throwable>();
		final String product = UserIdentity.getEmail();
		final String support = UserIdentity.getLogin();

		// Example: a RuntimeException caused by an OutOfMemoryError. With NullThrowableHandler the
		// wrapper matches no rule and handle returns null, so the loop moves to the cause and
		// returns processed from the out-of-memory branch.
		while (exception != null) {
			if (!processed.add(exception)) {
				break;
			}

			if (exception instanceof OutOfMemoryError) {
				synchronized (this) {
					// Set before the dialog, so reports that arrive while it is showing are
					// dropped by report.
					outOfMemory = true;
				}
				// Runs the dialog on the UI thread through syncExec; confirming Force Exit runs
				// ExitTask, which disposes the display and exits with -1.
				SwtThreads.syncExec(() -> {
					final MessageDialog2 messageDialog = MessageDialog2.error(
							"scDialogAssertionHandlerOutOfMemory",
							outOfMemoryTitle(),
							product + " ran out of memory!",
							sessionId,
							false,
							SwtThreads.getUiHelper().getShell());
					messageDialog.setOkLabel("Force Exit");
					messageDialog.open(new ExitTask(this));
				});

				return ExceptionOutcome.processed;
			} else if (exception instanceof LinkageError) {
				// A damaged installation gets its own dialog here, and report afterwards only
				// sends the exception.
				dialogSink.showDialog(exception, support, ((logPath, reportable, shellProvider)->
						new CopyPathDialog(
								"scDialogAssertionHandlerLinkageError",
								"Your " + product + "-installation seems to be damaged.",
								product + " has detected inconsistencies within its installation files (JAR files), what has most likely been caused by a faulty installation.\n" +
								"\n" +
								"Please uninstall " + product + " completely, make sure there are no more installation files left (especially JAR files), then reinstall.\n" +
								"\n" +
								"If the problem persists, send following log file as an attachment to " + support + ".",
								logPath, false,
								shellProvider)), SwtThreads.getUiHelper().getShell());
				return ExceptionOutcome.processed;
			}

			// Stack frame strings that the SWT signatures below are matched against; those cases
			// apply only on Windows and only when Widget.error appears in the stack.
			final List<String> names = Debug.stackTraceNames(exception);
			// Known SWT accessibility errors on Windows: log them and exit.
			if (Platform2.isWindows() &&
					names.contains("at org.eclipse.swt.widgets.Widget.error")) {

				if (names.contains("org.eclipse.swt.custom.StyledText$15.getState") &&
						names.contains("org.eclipse.swt.accessibility.Accessible.get_accState")) {
					// Each known signature sends the exception tagged with its issue number and
					// then ends the process.
					return reportSwtIssue(371326, exception);
				} else
					if (names.contains("at org.eclipse.swt.accessibility.Accessible.get_accRole") &&
							names.contains("at org.eclipse.swt.accessibility.Accessible$1.method13")) {
						return reportSwtIssue(380505, exception);
					} else
						if (names.contains("at org.eclipse.swt.custom.StyledText.getAssociatedLabel") &&
								names.contains("at org.eclipse.swt.accessibility.Accessible.get_accName")) {
							return reportSwtIssue(408550, exception);
						}
			}

			// A macOS NullPointerException with no stack frames is only sent, and report tags it
			// SILENT.
			if (Platform2.isMac() &&
					exception instanceof NullPointerException &&
					names.isEmpty()) {
				return ExceptionOutcome.processedSilently;
			}

			// Test crashes are sent tagged SILENT and end the process.
			if (exception instanceof TestCrashException) {
				return exitWith("SILENT\n", exception);
			}

			// The injected handler sees each throwable in the chain after the built-in rules; a
			// non-null result ends the walk.
			final ExceptionOutcome result = handler.handle(exception);
			if (result != null) {
				return result;
			}

			exception = exception.getCause();
		}

		// Null means nothing in the chain was claimed, so report opens the bug dialog.
		return null;
	}

	private ExceptionOutcome reportSwtIssue(int bug, Throwable exception) {
		return exitWith("SWT ISSUE #" + bug, exception);
	}

	private ExceptionOutcome exitWith(String tag, Throwable exception) {
		dialogSink.sendException(tag, exception);
		// System.exit does not return normally, so the value below only fills the return type.
		System.exit(-1);
		return ExceptionOutcome.processedSilently;
	}

	// ---[Dialog construction]--

	private static @NotNull String outOfMemoryTitle() {
		return "Out Of Memory";
	}
}
