/*
 * Action that opens a ContactSupportDialog against the stored ShellProvider. The dialog receives
 * the stored LicenseStatus, the fixed settings id "nortania.settings", the shared BuildInfo
 * instance and the executor. The static showSettings lets callers open it without an action.
 */
package nortania;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public final class ContactSupportAction extends Action {
	private final LicenseStatus settingsStorage;
	private final Executor executor;
	private final ShellProvider context;

	/**
	 * The label is the title string passed through Messages.get.
	 */
	public static String getContactSupportLabel() {
		return Messages.get(getContactSupportTitle());
	}

	public static String getContactSupportTitle() {
		return "Contact Support";
	}

	public static void showSettings(@NotNull LicenseStatus settingsStorage, Executor executor, ShellProvider context) {
		new ContactSupportDialog(
				settingsStorage,
				"nortania.settings",
				BuildInfo.getInstance(),
				executor,
				null,
				null
		).show(context);
	}

	public ContactSupportAction(@NotNull LicenseStatus settingsStorage, @NotNull Executor executor, @NotNull ShellProvider context) {
		this.settingsStorage = settingsStorage;
		this.executor = executor;
		this.context = context;
	}

	@Override
	protected void execute() {
		showSettings(settingsStorage, executor, context);
	}

}
