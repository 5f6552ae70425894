/*
 * Preferences card for update behaviour. Three exclusive radio options choose DOWNLOAD, REPORT or
 * NONE, with an optional checkbox for preview builds and an optional choice between in-place and
 * home-directory updates. createControl builds and lays out the widgets and then has initSelection
 * load the stored state into them. saveSettings writes the selections back to the UpdateState.
 * populate and saveSettings use the three mode radios without null checks, so createControl must
 * run first.
 */
package nortania;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdatePreferencesPage implements Card {

	/**
	 * Source of the initial selection and target of saveSettings.
	 */
	private final UpdateState settings;
	/**
	 * Decides whether a stored NONE mode shows as "Do not check" or falls back to automatic
	 * download, and also whether the no-check radio is enabled at all.
	 */
	private final boolean selectNoCheckByDefault;
	/**
	 * When true, all three mode radios are disabled and a notice is put in front of the last-check
	 * text.
	 */
	private final boolean disabledBySystemProperty;
	private final boolean showInPlaceOptions;
	private final boolean showPreviewOption;

	/**
	 * These are created in createControl; the preview and in-place widgets stay null when their
	 * options are not shown.
	 */
	private RadioOption2 autoDownloadRadio;
	private RadioOption2 checkReportRadio;
	private RadioOption2 noCheckRadio;
	private Label lastCheckLabel;
	private TriStateCheckBox previewCheckbox;
	private RadioOption2 inPlaceRadio;
	private RadioOption2 lightweightRadio;

	public UpdatePreferencesPage(@NotNull final UpdateState state, final boolean selectNoCheckByDefault, final boolean disabledBySystemProperty, final boolean showInPlaceOptions, final boolean showPreviewOption) {
		this.settings = state;
		this.selectNoCheckByDefault = selectNoCheckByDefault;
		this.disabledBySystemProperty = disabledBySystemProperty;
		this.showInPlaceOptions = showInPlaceOptions;
		this.showPreviewOption = showPreviewOption;
	}

	@Override
	public String getTitle() {
		return UserIdentity.getEmail() + " Updates";
	}

	@Override
	public @NotNull Control createControl(@NotNull final Composite parent) {
		final Composite container = WidgetFactory.createInheritingComposite(parent);

		final ButtonGroup group = new ButtonGroup();
		autoDownloadRadio = new RadioOption2("Automatically download and install updates", group, container);
		checkReportRadio = new RadioOption2("Check and report new updates", group, container);
		noCheckRadio = new RadioOption2("Do not check for new updates", group, container);
		// The no-check option can be chosen only when selectNoCheckByDefault is true.
		noCheckRadio.setEnabled(selectNoCheckByDefault);

		lastCheckLabel = WidgetFactory.createLabel(container);
		lastCheckLabel.setFont(SwtThreads.getDisposer().getSmallFont());

		// This comes after the line above, so it disables the no-check radio even when
		// selectNoCheckByDefault is true.
		if (disabledBySystemProperty) {
			autoDownloadRadio.setEnabled(false);
			checkReportRadio.setEnabled(false);
			noCheckRadio.setEnabled(false);
		}

		if (showPreviewOption)
			previewCheckbox = new TriStateCheckBox("For Preview versions, automatically download the latest build", container);

		// Null unless showInPlaceOptions is true; building it also creates inPlaceRadio and
		// lightweightRadio.
		final @Nullable GridBuilder inPlaceBuilder = createInPlaceSection(container);

		// A gap column followed by a fill column. The rows below stack the radios with gap rows
		// between them, and each further section gets a larger gap scaled by the container's DPI
		// factor.
		final GridBuilder containerBuilder = GridBuilder.create(container);
		containerBuilder.addGapColumn();
		containerBuilder.addFillColumn();

		containerBuilder.add(autoDownloadRadio, containerBuilder.addPreferredRow(), 0, 1, 2);
		containerBuilder.addGapRow();
		containerBuilder.add(checkReportRadio, containerBuilder.addPreferredRow(), 0, 1, 2);
		containerBuilder.addGapRow();
		containerBuilder.add(noCheckRadio, containerBuilder.addPreferredRow(), 0, 1, 2);
		containerBuilder.addFixedRow(DialogMetrics.getInstance().getLargeGap() * Metrics.getDpiFactorOf(container));
		containerBuilder.add(lastCheckLabel, containerBuilder.addPreferredRow(), 0, 1, 2);

		if (previewCheckbox != null) {
			containerBuilder.addFixedRow(DialogMetrics.getInstance().getLargeGap() * Metrics.getDpiFactorOf(container));
			containerBuilder.add(previewCheckbox, containerBuilder.addPreferredRow(), 0, 1, 2);
		}
		if (inPlaceBuilder != null) {
			containerBuilder.addFixedRow(DialogMetrics.getInstance().getLargeGap() * Metrics.getDpiFactorOf(container));
			containerBuilder.add(inPlaceBuilder, containerBuilder.addPreferredRow(), 0, 1, 2);
		}

		// Must run after every widget exists, because it selects radios and sets the label text.
		initSelection();

		return container;
	}

	@Override
	public void populate(@NotNull MnemonicAssigner assigner) {
		autoDownloadRadio.addTo(assigner);
		checkReportRadio.addTo(assigner);
		noCheckRadio.addTo(assigner);

		if (previewCheckbox != null)
			previewCheckbox.attachTo(assigner);

		// createInPlaceSection assigns both radios together, so they are non-null exactly when
		// showInPlaceOptions was true.
		if (inPlaceRadio != null && lightweightRadio != null) {
			inPlaceRadio.addTo(assigner);
			lightweightRadio.addTo(assigner);
		}
	}

	public void saveSettings() {
		// NONE is also stored when no radio is selected at all.
		if (autoDownloadRadio.isSelected())
			settings.setMode(ActionType.DOWNLOAD);
		else if (checkReportRadio.isSelected())
			settings.setMode(ActionType.REPORT);
		else
			settings.setMode(ActionType.NONE);

		if (previewCheckbox != null)
			settings.setPreviewAlwaysCheckForLatestBuild(previewCheckbox.isSelected());

		// Stored only when the in-place section exists. In bundles without in-place support,
		// lightweight was forced on, so false is stored.
		if (inPlaceRadio != null)
			settings.setUpgradeInstallation(inPlaceRadio.isSelected());
	}

	private void initSelection() {
		final ActionType mode = settings.getMode();

		if (mode == ActionType.DOWNLOAD)
			autoDownloadRadio.select();
		else if (mode == ActionType.REPORT)
			checkReportRadio.select();
		else {
			// Any other mode fails the assertion. NONE shows as no-check only when
			// selectNoCheckByDefault is true; otherwise automatic download is preselected, and
			// saving without changes stores DOWNLOAD.
			Check.assertTrue(mode == ActionType.NONE);
			if (selectNoCheckByDefault)
				noCheckRadio.select();
			else
				autoDownloadRadio.select();
		}

		final Date lastChecked = settings.getPrevCheckTime();
		// Without a previous check time the label stays empty.
		if (lastChecked != null) {
			final DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.US);
			final String rawText = UpdateTexts.getLastCheckMessage(lastChecked, df);
			lastCheckLabel.setText(Translations.translateRequired(rawText, UiComponentType.label, lastCheckLabel.getParent()));
		}

		// Runs after the last-check text is set, so the notice is placed in front of that already
		// translated sentence and the combined text is translated again.
		if (disabledBySystemProperty) {
			final String rawText = "Update check has been disabled in the system properties. " + lastCheckLabel.getText();
			lastCheckLabel.setText(Translations.translateRequired(rawText, UiComponentType.label, lastCheckLabel.getParent()));
		}

		if (previewCheckbox != null)
			previewCheckbox.setSelected(settings.getPreviewAlwaysCheckForLatestBuild());

		// In unsupported bundles createInPlaceSection has already disabled both radios and
		// selected lightweight, so the stored choice is ignored.
		if (inPlaceRadio != null && lightweightRadio != null && inPlaceRadio.isEnabled() && lightweightRadio.isEnabled()) {
			// apply the stored choice only while both options are enabled
			if (settings.getUpgradeInstallation())
				inPlaceRadio.select();
			else
				lightweightRadio.select();
		}
	}

	/**
	 * Returns null and leaves both radios null when showInPlaceOptions is false.
	 */
	private @Nullable GridBuilder createInPlaceSection(final Composite container) {
		if (!showInPlaceOptions)
			return null;

		final ButtonGroup group = new ButtonGroup();
		inPlaceRadio = new RadioOption2("Update " + UserIdentity.getEmail() + " application in-place (may require administrator permissions)", group, container);
		lightweightRadio = new RadioOption2("Prefer light-weight updates stored in home directory", group, container);

		final String explanationText;
		// In-place updates are offered only when the bundle has checksums and is not a Flatpak;
		// otherwise both radios are disabled and lightweight is selected.
		if (BootloaderUtils.hasChecksums() && !Platform2.isFlatpak()) {
			explanationText = "To manually update in-place use the '...' button located next to the version number in the About dialog.";
		} else {
			explanationText = "This " + UserIdentity.getEmail() + " bundle does not support in-place updates.";
			inPlaceRadio.setEnabled(false);
			lightweightRadio.setEnabled(false);
			lightweightRadio.select();
		}

		final GridBuilder builder = new GridBuilder(container);
		builder.addGapColumn();
		builder.addFillColumn();

		builder.add(inPlaceRadio, builder.addPreferredRow(), 0, 1, 2);
		builder.addGapRow();
		builder.add(lightweightRadio, builder.addPreferredRow(), 0, 1, 2);
		builder.addGapRow();
		builder.add(TextControls.createFontLabel(explanationText, SwtThreads.getDisposer().getSmallFont(), container), builder.addPreferredRow(), 1, GridAlign.FILL, GridAlign.BEGIN);

		return builder;
	}

}
