/*
 * Supplies the content of the about dialog: the logo, the license text lines, the licensee panel
 * and the installation info. The constructor builds the license setup action once, and addLicensee
 * hands it to the info panel. The info lines are rebuilt from the ActivationManager's current view
 * and license holder each time the base class asks for them.
 */
package nortania;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import com.miratra.sc.application.ApplicationRestarter;
import com.miratra.sc.application.InstallationPaths;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

final class AboutPage extends AboutDialog {
	private final ActivationManager application;
	private final Action contentPanel;

	public AboutPage(
		@Nullable Runnable updaterAction,
		ActivationManager application,
		InstallationPaths installation,
		Executor executor,
		ApplicationRestarter restarter,
		ShellProvider context
	) {
		super("fcAbout", updaterAction, installation, AboutDialog.DATE_FORMAT, context);
		this.application = application;
		contentPanel = LicenseSetupFactory.create(application, executor, restarter, context);
		setTitle("About NortaNia");
	}

	@Override
	protected Image getLogo() {
		return FileCompareIcons.getSplashIcon();
	}

	@Override
	protected List createInfoLines(DateFormat dateFormat) {
		final LicenseInfo2 licenseInfo = application.createView();
		final LicenseHolder licenseHolder = application.getLicenseInfo();

		final StringBuilder builder = new StringBuilder();
		builder.append("License: ");
		// A non-null license holder takes precedence over the license type, so an evaluation shows
		// its end date even if the view reports a professional type.
		if (licenseHolder != null) {
			builder.append("Evaluation until ");
			builder.append(dateFormat.format(licenseHolder.getDate()));
		} else if (licenseInfo.getType() == LicenseType.professional) {
			builder.append("Commercial (");
			// For example, a build count of 5 gives "License: Commercial (5 Users)", while 1 or
			// less gives "License: Commercial (Single User)".
			if (licenseInfo.getBuild() > 1) {
				builder.append(licenseInfo.getBuild());
				builder.append(" Users");
			} else {
				builder.append("Single User");
			}
			builder.append(")");
		} else {
			builder.append("Unlicensed");
			// The status goes into the same builder after "Unlicensed", so it ends up on the first
			// line.
			application.createView().appendStatus(
				builder
			);
		}

		final List result = new ArrayList(2);
		result.add(builder.toString());

		Date validUntil = licenseInfo.getValidUntil();
		// The second line appears only when an update end date exists, and an active license shows
		// a fixed text instead of that date.
		if (validUntil != null) {
			result.add(licenseInfo.isActive() ? "Life-long free updates" : ("Free Updates until " + dateFormat.format(validUntil)));
		}

		return result;
	}

	@Override
	protected List createFooterLines() {
		return Collections.emptyList();
	}

	@Override
	protected EvaluationLicense2 getInstallation() {
		return BuildInfo.getInstance();
	}

	@Override
	protected void addLicensee(DateFormat dateFormat, Composite parent) {
		LicenseInfoPanels.createInfoPanel(
			application.createView()
				.buildLicenseLabel(),
			contentPanel,
			parent
		);
	}

}
