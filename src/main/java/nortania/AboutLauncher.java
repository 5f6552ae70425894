/*
 * Opens the about dialog on the SWT thread and keeps at most one open at a time. show builds an
 * update task and an AboutPage for the given shell provider, and it remembers that provider until
 * the page's callback clears it.
 */
package nortania;

import java.util.concurrent.Executor;

import com.miratra.sc.application.ApplicationRestarter;
import com.miratra.sc.application.InstallationPaths;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AboutLauncher {
	private final ActivationManager application;
	private final InstallationPaths eventBus;
	private final Executor executor;
	private final ApplicationRestarter options;

	@Nullable
	private ShellProvider currentContext;

	public AboutLauncher(
		ActivationManager application,
		InstallationPaths eventBus,
		Executor executor,
		@NotNull ApplicationRestarter options
	) {
		this.application = application;
		this.eventBus = eventBus;
		this.executor = executor;
		this.options = options;
	}

	public void show(@NotNull ShellProvider context) {
		SwtThreads.checkSwtThread();
		// A non-null context means a dialog is still open, so that dialog is brought to the front
		// and no new page is built.
		if (currentContext != null) {
			ModalShellManager.activate(currentContext);
			return;
		}
		currentContext = context;
		Runnable updaterAction = new UpdaterLauncher(executor).createInstallationUpdateTask(BuildInfo.getInstance(), context);
		final AboutPage page = new AboutPage(
			updaterAction,
			application,
			eventBus,
			executor,
			options,
			context
		);
		// Clearing the field here is what lets a later show build a fresh page.
		page.setCallback(
			(JobCallback) code -> currentContext = null
		);
	}

}
