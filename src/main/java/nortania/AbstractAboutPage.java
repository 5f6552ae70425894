/*
 * Base dialog page for version and license text. Opening the page asks the UpdateController to
 * refresh its update check. refreshLabel sets the page title from appendVersionInfo, which
 * subclasses may extend.
 */
package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

import com.miratra.nortania.SyncSession;
import com.miratra.nortania.UpdateController;

public abstract class AbstractAboutPage extends DialogPage {
	protected final UpdateController application;
	private final EdtScheduler refresher;

	protected AbstractAboutPage(@NotNull UpdateController application) {
		super(application.getUiScheduler());
		this.application = application;
		refresher = new DisposableEdtDispatcher(this, getShellProvider());
	}

	@Override
	protected void onOpened() {
		super.onOpened();

		application.refreshUpdateCheck();
	}

	protected final EdtScheduler getRefresher() {
		return refresher;
	}

	protected final SyncSession getSettings() {
		return application.getContext();
	}

	/**
	 * Must run on the SWT thread. The builder starts empty, so in the expiry case the base title
	 * begins with the space of " (expires on ".
	 */
	protected void refreshLabel() {
		SwtThreads.checkSwtThread();
		StringBuilder builder = new StringBuilder();
		appendVersionInfo(builder);
		setTitle(builder.toString());
	}

	protected void appendVersionInfo(StringBuilder builder) {
		ActivationManager repository = application.getRepository();

		LicenseHolder licenseInfo = repository.getLicenseInfo();
		// The expiry is suppressed whenever the system property is true.
		Date releaseExpiry = SystemProperties.getRawBoolean("nortania.hideBetaExpirationDate", false)
				? null
				: BuildInfo.getInstance().getExpiryDate2();
		// A license dated before the expiry also clears it, e.g. license time 1000 ms against
		// expiry 2000 ms. Whenever the expiry is cleared, the repository view appends its status
		// instead.
		if (licenseInfo != null
				&& releaseExpiry != null
				&& licenseInfo.getDate().getTime() < releaseExpiry.getTime()
		) {
			releaseExpiry = null;
		}
		if (releaseExpiry != null) {
			builder.append(" (expires on ");
			builder.append(LicenseChecker.DATE_FORMAT.format(releaseExpiry));
			builder.append(")");
		} else {
			repository.createView().appendStatus(builder);
		}
	}
}
