/*
 * Wires the updater's services together in the constructor, then dispatches command-line actions
 * to file compare, folder sync, merge, file manager or the main window. The constructor creates
 * the frame manager on the SWT thread first, then the restarter, update checker, actions and
 * application context, each built from objects made before it. Update checks run two ways:
 * refreshUpdateCheck runs on the SWT thread when a new main window opens, while scheduleCheck
 * repeats every eight hours and returns to the SWT thread for the checker calls. The static
 * helpers build the checker's configuration: a stored user id, a version id from license data, and
 * a query-string update URL.
 */
package com.miratra.nortania;

import com.miratra.io.BaseEncodedNumber;
import com.miratra.io.ByteArrayStreamSource;
import com.miratra.io.EncodingWriters;
import com.miratra.io.ModulusExponentPair;
import com.miratra.io.ProcessRunner;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.AboutLauncher;
import nortania.ActionRegistry;
import nortania.ActivationHandler;
import nortania.ActivationManager;
import nortania.ApplicationContext;
import nortania.BuildInfo;
import nortania.BugException;
import nortania.Check;
import nortania.CompareProfile;
import nortania.DateFormatFactory;
import nortania.DateTimeFormats;
import nortania.DefaultConnectionOpener;
import nortania.DelayedAction;
import nortania.Debug;
import nortania.DualPanelView;
import nortania.Encoding;
import nortania.FileCompareView;
import nortania.FileMergePanel;
import nortania.FrameManager;
import nortania.GlobalSettings;
import nortania.LicenseInfo2;
import nortania.LicenseState2;
import nortania.LicenseStatus;
import nortania.LicenseStatusFactory;
import nortania.LicenseType;
import nortania.Log;
import nortania.MainWindow;
import nortania.NoOpRunnable;
import nortania.NotificationManager;
import nortania.ProfileSelectionView;
import nortania.PhraseSetting;
import nortania.ScopedTextAccess;
import nortania.SelectionChangeListener;
import nortania.ShellProvider;
import nortania.StartupFileList;
import nortania.SwtThreads;
import nortania.SyncContext;
import nortania.SystemProperties;
import nortania.TextUtil;
import nortania.ToggleOption;
import nortania.UnlockedTextStore;
import nortania.UpdateChecker;
import nortania.UpdateConfig;
import nortania.UpdateState;
import nortania.UserIdentity;
import nortania.VerboseDateFormat;
import nortania.WindowSystem;

public final class UpdateController {
	private final ServiceRegistry settingsStore;
	private final NotificationManager workspace;
	private final StartupFileList eventBus;
	private final Executor executor;
	private final com.miratra.sc.application.InstallationPaths application;
	private final SyncSession context;
	private final FrameManager uiScheduler;
	private final ActivationManager repository;
	final UpdateChecker updateCheck;
	final AboutLauncher updateActions;
	final SyncContext notifier;
	private final DateFormatFactory contextProvider;
	final com.miratra.sc.application.ApplicationRestarter progressHandler;
	private final ApplicationContext installer;
	private final ActionRegistry settingsProvider;
	/**
	 * Main window reused across openUpdateDialog calls; it is replaced only when null or disposed.
	 */
	MainWindow updateDialog;

	public UpdateController(
			@NotNull final com.miratra.sc.application.InstallationPaths application,
			@NotNull final ActivationManager repository,
			@NotNull final SyncSession context,
			@NotNull final NotificationManager workspace,
			@NotNull final StartupFileList eventBus,
			@NotNull final Path appDir,
			@NotNull final Display display,
			@NotNull final Executor executor) {
		this.repository = repository;
		this.application = application;
		this.context = context;
		this.workspace = workspace;
		this.eventBus = eventBus;
		this.executor = executor;

		settingsProvider = new ActionRegistry(context);
		// Wraps the action registry's target, so settingsProvider must exist before this line.
		settingsStore = new ServiceRegistry(settingsProvider.getTarget());
		// Built inside SwtThreads.callSync so the widget work happens on the UI thread, using the
		// window bounds from the UI model; the restarter, the application context and the listener
		// below all need this instance.
		uiScheduler = (FrameManager) Check.requireNonNull(SwtThreads.callSync(() -> new FrameManager(new WriteSettingsMenuItem(this), context.getUiModel().getBounds(), display)));
		// The restarter gets the frame manager and -1 as its killed exit code, and is shared by
		// the checker, the actions and the activation handler.
		progressHandler = new LauncherScriptResolver(this, application, uiScheduler, -1);
		// The repository's license view feeds the update config, the version id and the checker's
		// validity date.
		updateCheck = createUpdateCheck(executor, repository.createView(), workspace, context, progressHandler);
		updateActions = new AboutLauncher(repository, application, executor, progressHandler);
		notifier = new SessionBridge(executor, context);

		// The same format settings go both to the verbose formatter held by contextProvider and to
		// the file-manager actions below.
		final DateTimeFormats formatSettings = context.getSyncModel().getDateFormatSettings();
		final SelectionChangeListener verboseFormat = VerboseDateFormat.create(formatSettings);
		contextProvider = new ContextSettingsHolder(this, formatSettings, verboseFormat);

		repository.runProfessionalTask(workspace);

		installer = new ApplicationContext(
				uiScheduler,
				workspace,
				new FileManagerActions(this, context, executor, application, repository, formatSettings, appDir),
				context.createProxy(),
				settingsProvider,
				display);
		// The activation handler is not kept as a field; the event forwarder registered on the
		// frame manager holds it.
		final ActivationHandler handler = new ActivationHandler(
				repository,
				workspace,
				executor,
				progressHandler);
		uiScheduler.addListener(new EventForwarder(this, handler));

		// Processes started through ProcessRunner then default to the configuration directory as
		// their working directory.
		ProcessRunner.setDefaultWorkingDir(application.getConfigDir());
	}

	public DateFormatFactory getContextProvider() {
		return contextProvider;
	}

	public SyncContext getNotifier() {
		return notifier;
	}

	public SyncSession getContext() {
		return context;
	}

	public ServiceRegistry getSettingsStore() {
		return settingsStore;
	}

	public AboutLauncher getUpdateActions() {
		return updateActions;
	}

	public FrameManager getUiScheduler() {
		return uiScheduler;
	}

	public ActivationManager getRepository() {
		return repository;
	}

	public NotificationManager getWorkspace() {
		return workspace;
	}

	public UpdateChecker getUpdateCheck() {
		return updateCheck;
	}

	/**
	 * Uses FileCompareView.openOrShow, while runUpdate below uses openIfDifferent with false and a
	 * no-op callback; either path may be null here.
	 */
	public void runUpdateChecked(
			@Nullable final Path leftPath,
			@NotNull final Encoding leftEncoding,
			@Nullable final Path rightPath,
			@NotNull final Encoding rightEncoding,
			@Nullable final ShellProvider afterCompare,
			@NotNull final Runnable disposeAction) {
		FileCompareView.openOrShow(this, leftPath, leftEncoding, rightPath, rightEncoding, afterCompare, disposeAction);
	}

	public void runUpdate(
			final Path leftPath,
			final Encoding leftEncoding,
			final Path rightPath,
			final Encoding rightEncoding,
			final Runnable disposeAction,
			final ShellProvider shellProvider) {
		FileCompareView.openIfDifferent(this, leftPath, leftEncoding, rightPath, rightEncoding, disposeAction, shellProvider, false, NoOpRunnable.INSTANCE);
	}

	public void dispatch(final CompareProfile profile) {
		ProfileSelectionView.show(this, profile);
	}

	public void syncPaths(final Path leftPath, final Path rightPath) {
		// The profile is dispatched to the selection view and recorded with addDirectoryCompare
		// only when openProfile returns true.
		final CompareProfile profile = context.getFolderSync().createProfile(leftPath, rightPath);
		if (ProfileSelectionView.openProfile(profile, SwtThreads.getUiHelper().getDefaultProvider(), context.getFolderSync(), NoOpRunnable.INSTANCE)) {
			dispatch(profile);
			context.getFileCompare().addDirectoryCompare(leftPath, rightPath);
		}
	}

	public void runMerge(
			@Nullable final Path leftPath,
			@NotNull final Encoding leftEncoding,
			@Nullable final Path rightPath,
			@NotNull final Encoding rightEncoding,
			@Nullable final Path mergePath,
			@NotNull final Encoding mergeEncoding) {
		// A new merge panel is created on each call and handed all three files with their
		// encodings.
		FileMergePanel.create(this).setFiles(leftPath, leftEncoding, rightPath, rightEncoding, mergePath, mergeEncoding);
	}

	public void openUpdateDialog(@Nullable final CommandLineOptions options) {
		// With null options, all three paths are null.
		final Path leftPath = options != null ? options.getLeftPath() : null;
		final Path rightPath = options != null ? options.getRightPath() : null;
		final Path mergePath = options != null ? options.getMergePath() : null;

		// With no left path and the file-manager option set, the file manager opens instead of the
		// main window and no update refresh runs.
		if (leftPath == null && context.getSyncModel().isOpenFileManager()) {
			checkForUpdates();
			return;
		}

		// An existing window that is not disposed is activated rather than duplicated.
		if (updateDialog != null && !updateDialog.isDisposed()) {
			updateDialog.activate();
		} else {
			updateDialog = new MainWindow(leftPath, rightPath, mergePath, this);
			// The listener lets the controller react when this window closes.
			updateDialog.addWindowListener(new ClearTargetListener(this));
			updateDialog.show();
			updateDialog.getShell().forceActive();
			// Runs only for a newly created window, after it is shown and forced active.
			refreshUpdateCheck();
		}
	}

	public void handleUpdateAction(@NotNull final CommandLineOptions options) {
		// Every file operand in this dispatch uses Encoding.getDefault().
		final Encoding defaultEncoding = Encoding.getDefault();
		// The mode flags are tested in the order file compare, dir compare, file merge, file
		// manager; the first true one wins, and if none is set the main window opens.
		if (options.isFileCompare()) {
			runUpdateChecked(
					options.getLeftPath(),
					defaultEncoding,
					options.getRightPath(),
					defaultEncoding,
					null,
					NoOpRunnable.INSTANCE);
		} else if (options.isDirCompare()) {
			syncPaths(options.getLeftPath(), options.getRightPath());
		} else if (options.isFileMerge()) {
			runMerge(
					options.getLeftPath(),
					defaultEncoding,
					options.getRightPath(),
					defaultEncoding,
					options.getMergePath(),
					defaultEncoding);
		} else if (options.isFileManager()) {
			// The dual-panel view opens on the two paths over the application context.
			new DualPanelView(options.getLeftPath(), options.getRightPath(), installer).open(true);
		} else {
			openUpdateDialog(options);
		}
	}

	public void checkForUpdates() {
		// Opens a dual-panel view with no paths over the application context; openUpdateDialog
		// uses it when the file manager should open at startup.
		new DualPanelView(installer).open(true);
	}

	public void refreshUpdateCheck() {
		// Must be called on the SWT thread; checkSwtThread checks this.
		SwtThreads.checkSwtThread();
		final GlobalSettings registry = context.getSyncModel();
		final PhraseSetting credentials = registry.getProxyPassword();
		// The connection opener combines the proxy settings with the stored proxy password.
		final DefaultConnectionOpener opener = new DefaultConnectionOpener(registry.getProxySettings(), credentials);
		// The flag is true only for a latest build whose settings ask to always check for the
		// latest build; a latest build with that option off gives false.
		updateCheck.installUpdate(
				BuildInfo.getInstance().isLatestBuild() && registry.getUpdateCheckSettings().getPreviewAlwaysCheckForLatestBuild(),
				opener);
		// Then checks for a new version on the executor, reusing the same opener.
		updateCheck.checkForNewVersion(executor, opener);
	}

	public com.miratra.sc.application.InstallationPaths getApplication() {
		return application;
	}

	public Executor getExecutor() {
		return executor;
	}

	public void scheduleCheck(@Nullable final Boolean check) {
		// Period is 3600000 ms × 8 = 28,800,000 ms, that is, every eight hours.
		DelayedAction.runRepeatedly(3600000L * 8, () -> {
			final Map<String, String> props = new HashMap<>();
			// A null argument sends no upgradefailure property; true maps to off and false maps to
			// on.
			if (check != null) {
				props.put("upgradefailure", check ? "off" : "on");
			}
			Log.log();
			// Unlike refreshUpdateCheck, this opener gets a text access over UnlockedTextStore
			// instead of the proxy password setting.
			ScopedTextAccess textStore = new ScopedTextAccess(UnlockedTextStore.INSTANCE, null);
			final GlobalSettings registry = context.getSyncModel();
			final DefaultConnectionOpener opener = new DefaultConnectionOpener(registry.getProxySettings(), textStore);
			// Checker calls are posted back to the SWT thread with asyncExec; the background
			// variant also receives the props map.
			SwtThreads.asyncExec(() -> {
				updateCheck.installUpdate(
						BuildInfo.getInstance().isLatestBuild() && registry.getUpdateCheckSettings().getPreviewAlwaysCheckForLatestBuild(),
						opener);
				updateCheck.checkForNewVersionInBackground(executor, opener, props);
			});
		});
	}

	public com.miratra.sc.application.ApplicationRestarter getProgressHandler() {
		return progressHandler;
	}

	public StartupFileList getEventBus() {
		return eventBus;
	}

	public ActionRegistry getSettingsProvider() {
		return settingsProvider;
	}

	public LicenseStatus getUpdateState() {
		// Builds a fresh status from a new license view on every call rather than caching one.
		return LicenseStatusFactory.create(repository.createView());
	}

	private static UpdateChecker createUpdateCheck(
			final Executor executor,
			final LicenseInfo2 licenseInfo,
			final NotificationManager workspace,
			final SyncSession context,
			final com.miratra.sc.application.ApplicationRestarter uiBridge) {
		final BuildInfo buildInfo = BuildInfo.getInstance();
		// Modulus and exponent pair parsed from two encoded literals and passed to the update
		// config.
		final ModulusExponentPair keyModulusExponent = new ModulusExponentPair(
				BaseEncodedNumber.parse(
						"5aI-xp9>r-gley2-e8dPX-JnTZl-R<XJQ-pqy0X-4laFU-OKEcD-r9vtI-5KIbj-lh0re-lfsNC-gZnbp-dzjCZ-OTIdB-SJdHR-2rA0C-pIP<d-7bqOX-T3qWK-PQzd4-MgO2L-Mqnkw-tcdR9-GMiVi-6WVxu-rJs<P-zm8RM-ZKLdN-c6KTF-FLXLY-Agv4D-yYWD6-KELuk-dn2gJ-E9rl0-iSm8k-PhlkW-AvsJH-k5YTY-JlR7C-Eglt<-P2cIg-Pgwqw-w9L7T-yzg4y-r02p6-8mgQe-JdaZT-<tagU-ywLdv-TzT>g->dD1o-q01PB-nk6zI-YpHt4-SpAp5-8QlYF-7k2Hq-Jjo8i-k297v-xFJEE-ExncN-gonDk-L0ETh-NwllL-FZ1kD-aA6lH-J4jw1-IDlGf-B07gn-YU8G0-9D>um-2ptYj-FQ5Bw-kvxuL-kES10-K3Y<s-jBUeb-GJ5we-kyXi8-1TTij-RQmIH-b2<ha-F225V-mIzDb-54BNi-6qIjR-6prs>-Hn>bu-DfhLu-1bzgw-ZWAp9-N>qXO-JIn5x-QAtxu-dkJA<-tXL9h-suC88-1tYJG-WD4<y-DdUqF-ce<iI-csRL9-aW8bc-5XO9>-zlwvO-Fh61e-VdT8Q-VmSep-WgBfb-h0Zlm-b1OqU-CBYYm-5OqHq-f8Ez9-Tb1YS-KZJXi-ILyBY-rOr4x-lKALo-i19Cv-gMwNS-cx4uN-ppmH6-2oLSL-Rdel3-xI1HR-WCd7n-ZKiEU-iZBvh-rfQxG-iW8Ua-FI6jc-6GFO3-y8twJ"
				),
				BaseEncodedNumber.parse(
						"3A-AhNWn-MOYBn-bxJiB-sS6vd-WgLzl-JpRRr-LZAKh-YVlbm-<Ljge-iTJKc-VYipH-bTDKP-RQrCE-5lXZH-EP6sv-wDHh2-nSSnh-4JcSe-QSQ7h-l294x-Gv5Lj-GuBiQ-Ej93k-Z6I3k-xL7aC-FFs<2-gve68-W2vU>-15OMg-zu<Zq-1o<mA-vMb0G-o8aIt-rRkiA-u2ayy-UA<9L-TVpiE-fPP87-i9aGG-gYMO<-yfDIZ-NpHyh->6RmF-vj<np-CHRmf-4IhYw-EKRPU-8fh9v-H>Cw1-nipgs-ovCbt-pGv9L-fFpdP-z0FpE-liXAE-EQIDi-dqOgn-cFeH2-q2jFv-0P4dO-ff91X-IroP7-A186o-3SsDH-Bvpua-KxCsE-RaZBb-UCrvL"
				));

		// Latest builds get the changelog address with the -eap suffix.
		final String changeLogUrl = "https://www.vendor.example/nortania/changelog" + (buildInfo.isLatestBuild() ? "-eap" : "") + ".txt";

		final GlobalSettings registry = context.getSyncModel();
		final UpdateState updateCheckSettingsState = registry.getUpdateCheckSettings();

		// Assigns a user id in the list settings if none is stored yet, before the update URL is
		// built.
		ensureUserId(registry.getListSettings());
		final URL updateUrl = buildUpdateUrl(licenseInfo, buildVersionId(licenseInfo), buildInfo, context.getSyncModel());
		// Tags name the window system, the build number and the product name; build 123 gives the
		// tag build-123.
		final Set<String> tags = new HashSet<>();
		tags.add(WindowSystem.CURRENT.getLabel());
		tags.add("build-" + BuildInfo.getInstance().getBuildNumber());
		tags.add("version-" + BuildInfo.getInstance().getProductName());

		final UpdateConfig updateConfig = new UpdateConfig(
				updateUrl,
				buildInfo,
				licenseInfo.describeType(),
				tags,
				licenseInfo.getProductName(),
				UserIdentity.getEmail(),
				updateCheckSettingsState,
				registry.getProxySettings(),
				proxy -> registry.getProxyPassword(),
				"check",
				keyModulusExponent,
				executor);
		final String gaLinkPrefix = "https://www.vendor.example/nortania/autoupdated?build=";
		final DateFilter linkSource = new DateFilter(
				workspace,
				uiBridge,
				changeLogUrl,
				gaLinkPrefix,
				updateConfig,
				buildInfo,
				licenseInfo);
		// The checker gets the link source, the config, the license expiry date and a
		// latest-version address chosen by major version.
		return new UpdateChecker(
				linkSource,
				updateConfig,
				licenseInfo.getValidUntil(),
				"https://www.vendor.example/updates/nortania/latest-" + buildInfo.getMajorVersion());
	}

	private static String buildVersionId(final LicenseInfo2 licenseInfo) {
		final String companyName = licenseInfo.getCompany();
		// Professional licenses combine the product name truncated to 8 with the company truncated
		// to 4, each passed to padAt with width 8 or 4 and '0'; other types use only the company,
		// truncated to 10.
		if (licenseInfo.getType() == LicenseType.professional) {
			final StringBuilder builder = new StringBuilder();
			builder.append(TextUtil.padAt(TextUtil.truncate(licenseInfo.getProductName(), 8), 8, 0, '0'));
			// A null company becomes empty before truncation, so it only affects the padding.
			builder.append(TextUtil.padAt(TextUtil.truncate(TextUtil.nullToEmpty(companyName), 4), 4, 0, '0'));
			return builder.toString();
		} else {
			return TextUtil.padAt(TextUtil.truncate(TextUtil.nullToEmpty(companyName), 10), 10, 0, '0');
		}
	}

	// Derives the id from the identity token if possible, otherwise falls back to a random one.
	private static void ensureUserId(@NotNull final LicenseState2 settings) {
		// An existing uid is never replaced.
		if (settings.getUid() != null) {
			return;
		}

		String uid = null;
		final String identityToken = UserIdentity.getToken();
		// Any digest, parse or I/O failure leaves uid null, so the random fallback below is used.
		try {
			if (identityToken != null) {
				// The UTF-8 bytes of the token are digested, read as a signed BigInteger, made
				// non-negative with abs() and written in base 32.
				uid = new BigInteger(EncodingWriters.digest(new ByteArrayStreamSource(identityToken.getBytes(StandardCharsets.UTF_8)))).abs().toString(32);
				uid = TextUtil.truncate(uid, 12);
				// A leading 0 becomes 1, so "0a1b" becomes "1a1b".
				if (uid.startsWith("0")) {
					uid = "1" + uid.substring(1);
				}
			}
		} catch (final NoSuchAlgorithmException|NumberFormatException|IOException ignored) {
		}
		if (uid == null) {
			// The fallback id is "x" followed by at most the first 11 characters of the absolute
			// random long's decimal form.
			uid = "x" + TextUtil.truncate(String.valueOf(Math.abs(new Random().nextLong())), 11);
		}
		settings.setUid(uid);
	}

	@NotNull
	private static URL buildUpdateUrl(
			@NotNull final LicenseInfo2 license,
			@NotNull final String id,
			@NotNull final BuildInfo buildInfo,
			@NotNull final ToggleOption bugTraceSetting) {
		try {
			final StringBuilder urlBuilder = new StringBuilder();
			// The base address is read from the updateCheck.url property through SystemProperties,
			// with a built-in default.
			final String baseUrl = SystemProperties.getProperty("updateCheck.url", "https://www.vendor.example/nortania/autoupdate");
			urlBuilder.append(baseUrl);
			// If the base already holds a query, the first parameter is joined with & instead of a
			// second ?.
			urlBuilder.append(baseUrl.contains("?") ? "&type=" : "?type=");
			// The type, version and os values are appended without encoding, while build, osv,
			// bugtraces and id go through appendEncoded.
			urlBuilder.append(license.getLicenseTypeName());
			urlBuilder.append("&version=");
			urlBuilder.append(buildInfo.getProductName());
			urlBuilder.append("&build=");
			appendEncoded(String.valueOf(buildInfo.getBuildNumber()), urlBuilder);
			urlBuilder.append("&os=");
			urlBuilder.append(SystemProperties.osName);
			urlBuilder.append("&osv=");
			appendEncoded(SystemProperties.osVersion, urlBuilder);
			urlBuilder.append("&bugtraces=");
			// Debug builds prefix the bugtraces value, giving debugging-on or debugging-off.
			if (Debug.debugBuild) {
				appendEncoded("debugging-", urlBuilder);
			}
			appendEncoded(bugTraceSetting.isSelected() ? "on" : "off", urlBuilder);
			// The id parameter is omitted entirely when Debug.updateCheckSelf is set.
			if (!Debug.updateCheckSelf) {
				urlBuilder.append("&id=");
				appendEncoded(id, urlBuilder);
			}
			return new URL(urlBuilder.toString());
		} catch (final MalformedURLException|UnsupportedEncodingException e) {
			// Both checked exceptions are wrapped in BugException, so callers handle none.
			throw new BugException(e);
		}
	}

	/**
	 * A null value appends nothing, which leaves the parameter name with an empty value; other
	 * values are form-encoded as UTF-8, so a space becomes +.
	 */
	private static void appendEncoded(@Nullable final String str, @NotNull final StringBuilder builder) throws UnsupportedEncodingException {
		if (str == null) {
			return;
		}
		builder.append(URLEncoder.encode(str, "UTF-8"));
	}
}
