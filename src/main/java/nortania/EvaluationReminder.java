/*
 * Decides when and how to remind the user about an evaluation license. remindIfDue tries a modal
 * reminder first and posts a passive notification only when none was opened; both measure the days
 * left to the license date with daysUntil. The dialog grows stricter with time: a reminder before
 * expiry, a grace-period dialog for up to 7 days after it, then an expired dialog offering
 * Register or Exit. Each dialog's Register path comes back here through startRegistration.
 */
package nortania;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import com.miratra.io.MarkupParser;
import com.miratra.sc.application.ApplicationRestarter;
import org.jetbrains.annotations.NotNull;

public final class EvaluationReminder {
	final ActivationManager licenses;
	private final NotificationManager dialogFactory;
	private final Executor executor;
	private final ApplicationRestarter application;
	/**
	 * Epoch milliseconds of the last modal reminder; it starts at 0, so the first due check is not
	 * throttled.
	 */
	private long lastReminderTime;
	/**
	 * Both values are read once, when the class loads; daysUntil uses them to move the current
	 * time forward.
	 */
	private static final int simulateClockJumpDays = SystemProperties.getInt("evaluation.simulateClockJumpDays", 0, 100, 0);
	private static final int simulateClockJumpProbability = SystemProperties.getInt("evaluation.simulateClockJumpProbability", 0, 100, 100);

	public EvaluationReminder(@NotNull ActivationManager licenses, @NotNull NotificationManager dialogFactory, @NotNull Executor executor, @NotNull ApplicationRestarter application) {
		this.licenses = licenses;
		this.dialogFactory = dialogFactory;
		this.executor = executor;
		this.application = application;
	}

	public boolean remindIfDue(ShellProvider shellProvider) {
		if (showIfDue(shellProvider)) {
			return true;
		}
		showNotification(shellProvider);
		return false;
	}

	private boolean showIfDue(ShellProvider shellProvider) {
		LicenseHolder license = this.licenses.getLicenseInfo();
		if (license == null) {
			return false;
		}
		int daysLeft = daysLeft(license);
		// Not due while more days remain than the window read from evaluation.reminder.days, with
		// one third of the evaluation days (integer division) passed in as the fallback, e.g. 10
		// for a 30-day evaluation.
		if (daysLeft > SystemProperties.getInt("evaluation.reminder.days", 1, 30, EvaluationLicense.getEvaluationDays() / 3)) {
			return false;
		}
		long timeMillis = System.currentTimeMillis();
		// Throttles reminders to one per 86,400,000 ms (24 hours), but only while daysLeft is 0 or
		// more; after expiry every due call opens a dialog.
		if (timeMillis < this.lastReminderTime + 86400000 && daysLeft >= 0) {
			return false;
		}

		this.lastReminderTime = timeMillis;
		showReminder(daysLeft, loadNotificationTemplate(), shellProvider);
		return true;
	}

	private int daysLeft(LicenseHolder holder) {
		return daysUntil(holder.getDate());
	}

	/**
	 * Wording: 0 gives today, 1 gives tomorrow, and any other value gives a count, e.g. 5 gives
	 * "ends in 5 days."; a negative value also takes the count branch.
	 */
	@NotNull
	public static String describeExpiry(int daysLeft) {
		StringBuilder builder = new StringBuilder();
		builder.append("Your ");
		builder.append(UserIdentity.getEmail());
		builder.append(" evaluation ends ");
		if (daysLeft == 0) {
			builder.append("today");
		} else if (daysLeft == 1) {
			builder.append("tomorrow");
		} else {
			builder.append("in ");
			builder.append(daysLeft);
			builder.append(" days");
		}

		builder.append(".");
		String description = builder.toString();

		return description;
	}

	private void showNotification(ShellProvider shellProvider) {
		LicenseHolder license = this.licenses.getLicenseInfo();
		if (license == null) {
			return;
		}

		NotificationTemplate template = loadNotificationTemplate();
		int daysLeft = daysLeft(license);
		// Suppressed early in the evaluation: with a 30-day evaluation and 3 from
		// evaluation.notification.days, the notification appears only once 27 or fewer days are
		// left.
		if (daysLeft > EvaluationLicense.getEvaluationDays() - SystemProperties.getInt("evaluation.notification.days", 0, 30, 3)) {
			return;
		}
		new ReminderNotification(this, "demo-reminder-" + license.getDate(), null, describeExpiry(daysLeft), NotificationSeverity.INFO, null, true, this.dialogFactory, template, shellProvider).removeFromDispatcher();
	}

	@NotNull
	private NotificationTemplate loadNotificationTemplate() {
		NotificationTemplate template = this.licenses.getListener().findNotification("evaluationReminderNotification");

		return template;
	}

	private void showReminder(int daysLeft, NotificationTemplate nt, ShellProvider shellProvider) {
		// For example, daysLeft -3 gives daysExpired 3. That is not over 7, so the expired dialog
		// is skipped and the grace-period dialog opens with a 45-second Continue countdown.
		int daysExpired = -daysLeft;
		if (daysExpired > 7) {
			showExpiredDialog(nt, shellProvider);
			return;
		}
		String text = buildRegistrationText(nt);
		if (daysExpired > 0) {
			MessageDialog gracePeriodDialog = new GracePeriodDialog(this, 67680, MessageDialog.WARNING, "scEvaluationReminderExpiredGrace", "Evaluation", "Your evaluation has already expired.", text, shellProvider, daysExpired);
			gracePeriodDialog.setRichTextSupport(new MarkupParser(), BrowserLinkHandler.defaultFactory);
			gracePeriodDialog.open(JobCallback.DEFAULT);
			return;
		}
		String description = describeExpiry(daysLeft);

		// The warning icon is used when fewer than 3 days remain, e.g. at 2; otherwise the info
		// icon is used.
		MessageDialog reminderDialog = new ReminderDialog(this, daysLeft < 3 ? MessageDialog.WARNING : MessageDialog.INFO, "scEvaluationReminderContinue", "Evaluation", description, text, "Register", "Continue", true, shellProvider);
		reminderDialog.setRichTextSupport(new MarkupParser(), BrowserLinkHandler.defaultFactory);
		reminderDialog.open(JobCallback.DEFAULT);
	}

	private void showExpiredDialog(NotificationTemplate template, ShellProvider shellProvider) {
		String text = buildRegistrationText(template);
		MessageDialog expiredDialog = new ExpiredDialog(this, MessageDialog.WARNING, "scEvaluationReminderExpiredRegister", "Evaluation", "Your evaluation has already expired.", text, "Register", "Exit", true, SwtThreads.getUiHelper().getShell(), shellProvider);

		expiredDialog.setRichTextSupport(new MarkupParser(), BrowserLinkHandler.defaultFactory);
		expiredDialog.open(JobCallback.DEFAULT);
	}

	/**
	 * Counts whole days from now to the date. Math.floorDiv rounds toward negative infinity, so a
	 * date 36 hours ahead gives 1 and a date 1 ms in the past gives -1 rather than 0.
	 */
	public static int daysUntil(@NotNull Date date) {
		long target = date.getTime();
		// optionally pretends the clock has jumped forward, for testing
		int offset = 0;
		// Math.random() * 100 lies in [0, 100), so a probability of 100 applies the jump on every
		// call and 0 never does.
		if (simulateClockJumpDays >= 0 && Math.random() * 100.0D < simulateClockJumpProbability) {
			offset = simulateClockJumpDays;
		}
		long now = System.currentTimeMillis() + Math.max(0L, offset * 24L * 60L * 60L * 1000L);
		return (int) Math.floorDiv(target - now, 24 * 60 * 60 * 1000L);
	}

	final void startRegistration(ShellProvider shellProvider) {
		new LicenseSetupPage(null, this.licenses, this.executor, this.application, shellProvider).open(JobCallback.DEFAULT);
	}

	@NotNull
	private static String buildRegistrationText(NotificationTemplate template) {
		String formatted = "To use " + UserIdentity.getEmail() + ", you will have to register a license file.\n" + "\n" + "In a commercial environment you need to [" + template.purchaseLink + " purchase a license]." + "\n" + "\n" + "For [" + template.certainUsesLink + " certain uses] we grant free licenses.";

		return formatted;
	}

	public static void addCopyIdLink(@NotNull List envList, @NotNull ButtonBarBuilder builder) {
		// The click event is ignored; clicking copies the evaluation ids of the given environment
		// list through LicenseInfoPanels.
		builder.createLink("<a href=\"id\">Copy Evaluation-ID</a>", e -> LicenseInfoPanels.copyEvaluationIds(envList));
	}

	public static void showCopyableDialog(@NotNull NotificationTemplate n, @NotNull List envList) {
		CopyableDialog copyableDialog = new CopyableDialog(n, envList);
		copyableDialog.open(JobCallback.DEFAULT);
	}
}
