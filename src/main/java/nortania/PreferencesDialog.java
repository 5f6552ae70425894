/*
 * Builds and runs the preferences dialog as a tree of pages. The static open allows one dialog at
 * a time by storing the active context, which the close handler clears. The constructor creates
 * each page from sections of the global settings and file-manager preferences; buildHeader
 * arranges them into groups. On confirmation applySettings saves every page in turn and sets
 * changed, restartRequired and systemThemeChanged. The close handler reads these after the dialog
 * ends. A save failure is reported and stops the confirmation before the proxy step runs.
 */
package nortania;

import java.nio.file.Path;
import java.util.List;

import com.miratra.sc.application.InstallationPaths;
import com.miratra.nortania.SyncSession;
import com.miratra.nortania.UpdateController;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The preferences dialog.
 */
public final class PreferencesDialog extends TreePage {
	// The selected page is remembered across dialog instances.
	private static final ValueHolder favorites = new ValueHolder();
	/**
	 * Non-null while a dialog is open; open uses it to bring that dialog forward instead of
	 * creating a second one.
	 */
	static ShellProvider activeContext;

	/**
	 * Set by the text editors page while saving; the close handler reads it on confirm.
	 */
	final BooleanFlag changed = new BooleanFlag();

	private final Path initialPath;
	private final StartupFileList environment;
	private final GlobalSettings settings;
	private final Preferences fileManagerSettings;
	private final DisplaySettingsPages directoryCompareDefaults;

	private final InterfaceSettingsPage textEditorsPage;
	private final SettingsPage textEditors;
	private final KeyboardShortcutsPage themePage;
	private final FileManagerPreferencePage fileManagerPage;
	private final FavoritesPage dateFormatPage;
	private final EditorsPreferencesPage listPage;
	private final ToolsPreferencePage updateCheckPage;
	private final ProxySettingsPage proxyPage;
	private final UpdatePreferencesPage soundPage;
	private final CrashFootprintPage crashReportingPage;
	private final AppearancePage miscPage;

	/**
	 * Written by applySettings and read by the close handler once the dialog has closed.
	 */
	boolean restartRequired;
	boolean systemThemeChanged;

	/**
	 * Must be called on the SWT thread. A second call while a dialog is open only activates the
	 * existing one.
	 */
	public static void open(@Nullable final Path favoritePath, @NotNull final UpdateController application, @NotNull final ShellProvider context) {
		SwtThreads.checkSwtThread();
		if (activeContext != null) {
			ModalShellManager.activate(activeContext);
			return;
		}
		activeContext = context;

		final SyncSession session = application.getContext();

		// A favorite path forces the Favorites group to be selected, overriding the remembered
		// page.
		if (favoritePath != null) {
			// Force tab group switch:
			favorites.getAndSet("Favorites");
		}
		final PreferencesDialog dialog = new PreferencesDialog(favorites, favoritePath, application.getEventBus(), session, application.getSettingsProvider(), application.getRepository().createView(), application.getApplication(), context);
		dialog.open(new PreferencesDialogCloseHandler(session, dialog, application));
	}

	private PreferencesDialog(@NotNull final ValueHolder favorites, @Nullable final Path initialPath, final StartupFileList environment, @NotNull final SyncSession session, @NotNull final ActionRegistry accelerators,
			@NotNull final HasLicenseType licenseState, @NotNull final InstallationPaths installation, @NotNull final ShellProvider context) {
		super(67696, "fcPreferences", favorites, context);
		this.initialPath = initialPath;
		this.environment = environment;
		settings = session.getSyncModel();
		fileManagerSettings = session.createProxy().getPreferences();
		setTitle(PreferencesLabels.getPreferencesTitle());

		// Size value scaled by the screen's DPI factor, e.g. a factor of 2 gives 1000; it is
		// passed to the proxy and last pages.
		final int range = 500 * Metrics.getDpiFactorOf(getShell());

		directoryCompareDefaults = new DisplaySettingsPages(settings.getDirectoryCompareSettings().getDefaultProfileSettings(), "Directory Compare Defaults");

		textEditorsPage = new InterfaceSettingsPage(settings, context);
		textEditors = new SettingsPage(settings.getGlobalTextSettings(), "Text Editors", false, session.getUiModel().getTreeState(), context);
		themePage = new KeyboardShortcutsPage(accelerators.getActionLabels(), accelerators.getKeyResolver(), accelerators.getBindings(), context);
		fileManagerPage = new FileManagerPreferencePage(fileManagerSettings.getUi());
		dateFormatPage = new FavoritesPage(fileManagerSettings.getBookmarks(), context);
		listPage = new EditorsPreferencesPage(fileManagerSettings.getTools().getEditors(), context);
		updateCheckPage = new ToolsPreferencePage(fileManagerSettings.getTools(), installation, context);
		proxyPage = new ProxySettingsPage(settings.getProxySettings(), settings.getProxyPassword(), UserIdentity.getEmail(), "The proxy is used for the " + UpdateTexts.getCheckNewVersionAction() + '.', range);
		soundPage = new UpdatePreferencesPage(settings.getUpdateCheckSettings(), licenseState.getType() == LicenseType.professional, false, true, BuildInfo.getInstance().isLatestBuild());
		crashReportingPage = new CrashFootprintPage(settings, PreferencesLabels.getCrashReportingTitle(), PreferencesLabels.getCrashReportingTooltip(), false, false);
		miscPage = new AppearancePage(environment, range, context);
	}

	@Override
	protected void buildHeader(@NotNull final Composite parent) {
		final CardItem textGroup = addCard(textEditorsPage, null, parent);
		addCard(textEditors, textGroup, parent);

		final CardItem manualGroup = addCard(fileManagerPage, null, parent);
		addCard(dateFormatPage, manualGroup, parent);
		addCard(listPage, manualGroup, parent);
		addCard(updateCheckPage, manualGroup, parent);

		addCard(themePage, null, parent);

		// The first directory-compare page becomes the group and every later page is nested under
		// it.
		CardItem dirGroup = null;
		for (final Card page : (List<Card>) directoryCompareDefaults.getPages()) {
			final CardItem item = addCard(page, dirGroup, parent);
			if (dirGroup == null) {
				dirGroup = item;
			}
		}

		addCard(proxyPage, null, parent);
		addCard(soundPage, null, parent);

		addCard(crashReportingPage, null, parent);
		addCard(miscPage, null, parent);
	}

	@Override
	protected void onShown() {
		super.onShown();

		// Runs after the page is shown so the favorites page can add or edit the entry for the
		// path given to open.
		if (initialPath != null) {
			dateFormatPage.addOrEditFavorite(initialPath);
		}
	}

	@Override
	protected void onAffirmative() {
		// If saving throws, the error is shown and the method returns before super.onAffirmative
		// is reached.
		try {
			applySettings(settings);
		} catch (final OperationException cr) {
			ErrorReporter.showError(cr, getShellProvider());
			return;
		}

		// The final confirmation is deferred to the proxy page, which calls back into
		// super.onAffirmative with the proxy password settings.
		proxyPage.setChangeListener(settings.getProxyPassword(), () -> super.onAffirmative());
	}

	private void applySettings(final GlobalSettings settings) throws OperationException {
		Log.log();
		textEditors.save();
		// restartRequired is assigned here and later only ORed with the last page's restart flag,
		// so either page can require a restart.
		restartRequired = textEditorsPage.saveSettings(changed, environment);

		// Defaults are loaded before being applied.
		directoryCompareDefaults.load();
		directoryCompareDefaults.apply();
		fileManagerPage.saveSettings();
		dateFormatPage.saveFavorites();
		listPage.saveEditors();
		updateCheckPage.saveSettings();
		proxyPage.save();
		soundPage.saveSettings();

		crashReportingPage.saveSelection();
		themePage.reset();

		final BooleanFlag themeChanged = new BooleanFlag();
		final BooleanFlag restartFlag = new BooleanFlag();
		miscPage.applyChanges(themeChanged, restartFlag);
		// A system theme property in the environment also counts as a theme change, even if the
		// page reported none.
		systemThemeChanged = themeChanged.getValue() || environment.get("org.eclipse.swt.display.useSystemTheme") != null;
		restartRequired |= restartFlag.getValue();
	}

}
