/*
 * Starts the application. It parses the command line, prepares and logs the per-version settings
 * directory, and then either prints help, writes the default theme files, or brings up SWT. In the
 * SWT case the rest of startup moves to a pool thread, while the main thread runs the event loop.
 * On that thread, launchMainWindow takes a single-instance file lock and sets up services, the
 * theme, notifications, the license, the command server and the UpdateController. It ends by
 * running the onAcceptTerms step on the UI thread. Dialogs raised from the pool thread go through
 * BlockingResultWaiter or SyncDialogs. Fatal paths dispose the display and exit with codes such as
 * -1 (failure), 1 (no license set up) or 2 (expired).
 */
package com.miratra.nortania;

import com.miratra.io.MarkupParser;
import com.miratra.io.PathUtils;
import com.miratra.sc.application.CommandLineTool;
import com.miratra.sc.application.ExceptionReporter;
import com.miratra.sc.application.InstallationPaths;
import com.miratra.sc.application.ScApplicationStarterJnaHelper;
import com.miratra.sc.application.VmOptionsLoader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpecBuilder;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.ActivationManager;
import nortania.AppContext;
import nortania.BlockingResultWaiter;
import nortania.BootloaderUtils;
import nortania.BrowserLinkHandler;
import nortania.BuildInfo;
import nortania.BugFileReporter;
import nortania.Action;
import nortania.Check;
import nortania.CommandClient;
import nortania.CommandServer;
import nortania.ConfirmationDialog;
import nortania.CrashFootprintPage;
import nortania.Debug;
import nortania.DockIconListener;
import nortania.ExecutorSetup;
import nortania.ExitCommand;
import nortania.ExpiryMessages;
import nortania.ErrorHandler2;
import nortania.ExpiryMessages2;
import nortania.FileCompareIcons;
import nortania.FileLock;
import nortania.LicenseState;
import nortania.Log2;
import nortania.LogConfigurator;
import nortania.LogThreshold;
import nortania.Logger;
import nortania.MessageDialog;
import nortania.MessageDialog2;
import nortania.NotificationCenter;
import nortania.NotificationManager;
import nortania.OpenCommand;
import nortania.PingCommand;
import nortania.Platform2;
import nortania.ProductLicense;
import nortania.PurchaseLinks;
import nortania.PurchaseSource;
import nortania.PreferencesLabels;
import nortania.ShellProvider;
import nortania.SingleInstance;
import nortania.StartupFileList;
import nortania.SwtThreads;
import nortania.SyncDialogs;
import nortania.SystemProperties;
import nortania.ThreadPool;
import nortania.ThreadUtil;
import nortania.ThemeColorMap;
import nortania.UpdateState;
import nortania.UpdaterLauncher;
import nortania.UserIdentity;
import nortania.GlobalSettings;

public final class NortaNiaStarter extends CommandLineTool
{
  /**
   * Its options are defined in configureOptions and filled in execute. It is then either forwarded
   * to a running instance or handed to UpdateController.handleUpdateAction.
   */
  private final CommandLineOptions commandLine;
  /**
   * The root for per-version settings. Older versions' directories are also looked up under it
   * during migration.
   */
  private final Path settingsDir;

  /**
   * Assigned in configureOptions and read in execute, so option setup must run first.
   */
  private OptionSpecBuilder writeThemeOption;
  /**
   * Null until prepareSettingsDir stores the result of applyVmOptions. Later it is passed into
   * UpdateController.
   */
  private StartupFileList startupFiles;

  public NortaNiaStarter(@NotNull String[] args)
  {
    super("nortania", args);
    this.commandLine = new CommandLineOptions();
    // Set before anything else, because messages, the lock path check and the temp-dir prefix all
    // read UserIdentity.
    UserIdentity.setIdentity(
        "NortaNia",
        "NortaNia",
        "support@vendor.example",
        "sales@vendor.example",
        "vendor");
    this.settingsDir = InstallationPaths.getUserConfigDir();
  }

  public static void main(@NotNull String[] args)
  {
    new NortaNiaStarter(args).dumpThreads();
  }

  @Override
  protected void configureOptions(@NotNull OptionParser options)
  {
    // Base options are registered first, then the application's own options and the theme-export
    // flag.
    super.configureOptions(options);
    commandLine.defineOptions(options);
    writeThemeOption = options.accepts(
        "write-default-theme-file",
        "write the default theme file");
  }

  @Override
  protected void execute(@NotNull OptionSet options)
  {
    // Checked before anything is written to disk.
    checkJavaVersion("11");

    InstallationPaths installationPaths = InstallationPaths.resolveSettingsFor(BuildInfo.getInstance().getVersionLabel(), settingsDir);
    VmOptionsLoader settingsLoader = new VmOptionsLoader(installationPaths, "nortania.properties", "nortania.vmoptions");
    // Creates or migrates the config directory and applies VM options before logging starts and
    // before any file is read from it. This step also fills startupFiles.
    prepareSettingsDir(installationPaths, settingsLoader);
    logStartupInfo(installationPaths);
    runStartupCheck(installationPaths);

    Logger systemLog = systemLog();
    // These run before the help check, so they also happen for --help.
    loadJnaLibrary(installationPaths, systemLog);
    ScApplicationStarterJnaHelper.configureCrashDumps(installationPaths, systemLog);

    // Built from the installation's license before any UI exists. launchMainWindow initializes it
    // further.
    ProductLicense earlyLicense = new ProductLicense(installationPaths, BuildInfo.getInstance());
    ActivationManager bootstrapActivation = new ActivationManager(
        "NortaNia",
        earlyLicense,
        BuildInfo.getInstance(),
        Map.of());

    // Help goes to stdout and execute returns before a display is created, so no event loop starts
    // and System.exit is not called.
    if (isHelpRequested(options))
    {
      System.out.println("Usage: nortania [OPTION]... [--] [FILE]...");
      System.out.println(" [FILE]...:");
      System.out.println("  Directory Compare: <left-dir>  <right-dir>");
      System.out.println("  File Compare     : <left-file> <right-file>");
      System.out.println("                     <left-dir>  <right-file>");
      System.out.println("                     <left-file> <right-dir>");
      System.out.println("  File Merge       : <left-file> <right-file> <merge-file>");
      System.out.println();
      System.out.println("  If just one file/dir is specified, the welcome dialog shows and suggests the");
      System.out.println("  path in the clipboard as second path for the file or directory compare.");
      System.out.println();
      System.out.println("  Use -- to separate options from files, even if a file is named '--help'.");
      System.out.println();
      printHelp();
      return;
    }

    // Writes both built-in theme resources into the config directory as own-light.theme and
    // own-dark.theme, then returns without starting SWT.
    if (options.has(writeThemeOption))
    {
      exportTheme(
          "sync-light-theme.properties",
          installationPaths.getConfigDir().resolve("own-light.theme"));
      exportTheme(
          "sync-dark-theme.properties",
          installationPaths.getConfigDir().resolve("own-dark.theme"));
      return;
    }

    // Parsed only after the help and theme-export shortcuts have been ruled out.
    commandLine.parseOptions(options);
    prepareSwtLibrary(installationPaths, systemLog);
    Display display = createDisplay(installationPaths);

    // One pool is shared by concurrency setup, startup, bug reporting, the command server and the
    // UpdateController.
    Executor threadPool = new ThreadPool();
    initConcurrency(threadPool);

    FileCompareIcons.initIcons();
    ExecutorSetup.configure(threadPool);

    // Startup moves to a pool thread so the main thread can run the SWT event loop below. Any UI
    // work from that thread goes through syncExec or the blocking waiters.
    threadPool.execute(() ->
    {
      try
      {
        launchMainWindow(
            installationPaths,
            bootstrapActivation,
            threadPool,
            display);
        // A normal return skips the exit below, and the application keeps running on the event
        // loop.
        return;
      }
      catch (IOException e)
      {
        // Shows a modal error with an Exit button and waits for it to close. The temp-directory
        // failure message from launchMainWindow reaches the user here.
        BlockingResultWaiter.waitForStatus(() ->
        {
          MessageDialog2 dlg = MessageDialog2.error(
              null,
              UserIdentity.getEmail(),
              "A fatal failure occurred while starting " + UserIdentity.getEmail() + ".",
              "Details: " + e.getMessage(),
              true,
              SwtThreads.getUiHelper().getDefaultProvider());
          dlg.setOkLabel("Exit");
          return dlg;
        });
      }
      catch (Exception e)
      {
        // Other exceptions are only logged; both failure paths then fall through to the exit
        // below.
        Check.logException(e);
      }

      // Disposal and exit are queued on the UI thread, because SWT requires the display to be
      // disposed from its own thread.
      SwtThreads.asyncExec(() ->
      {
        SwtThreads.disposeDisplay();
        System.exit(-1);
      });
    });

    // Blocks until the event loop ends, then exits with 0.
    SwtThreads.runEventLoop();
    System.exit(0);
  }

  private void launchMainWindow(
      InstallationPaths installationPaths,
      ActivationManager activationManager,
      Executor threadPool,
      Display display) throws IOException
  {
    checkAppTranslocation(installationPaths);

    // On macOS 16 or later the user must choose Continue; Exit ends the process with 0. The detail
    // text depends on isLatestBuild.
    if (Platform2.isMacAtLeast16())
    {
      if (!BlockingResultWaiter.waitForSuccess(() ->
      {
        ConfirmationDialog dlg = new ConfirmationDialog(
            MessageDialog.WARNING,
            null,
            "Unsupported OS Version",
            UserIdentity.getEmail() + " is not officially supported on this version of macOS.",
            BuildInfo.getInstance().isLatestBuild()
                ? "You may continue, but at your own risk."
                : "Instead please give " + UserIdentity.getEmail() + " preview from " +
                "[https://www.vendor.example/nortania/preview/ vendor.example/nortania/preview/] a try.",
            "Continue",
            "Exit",
            true,
            SwtThreads.getUiHelper().getDefaultProvider());
        dlg.setRichTextSupport(new MarkupParser(), BrowserLinkHandler.defaultFactory);
        return dlg;
      }))
      {
        System.exit(0);
      }
    }

    Path lockFilePath = SingleInstance.getLockPath(installationPaths);

    FileLock appLock = new FileLock(lockFilePath);
    boolean locked = appLock.tryLock(true);
    // Applies only to non-release builds, and only while the exitRunningInstance property is not
    // false (it defaults to true). The running instance is asked to quit, and after one second the
    // lock is tried once more.
    if (!locked && !Debug.isRelease() && SystemProperties.getBoolean("exitRunningInstance", true))
    {
      SingleInstance.requestExit(installationPaths);

      ThreadUtil.sleepSeconds(1.0);
      locked = appLock.tryLock(true);
    }

    if (!locked)
    {
      // Passes this command line to the instance that holds the lock. The exit code is 0 when the
      // hand-off worked; otherwise the user sees the lock file path and the code is -1.
      boolean forwarded = SingleInstance.forwardToRunning(commandLine, installationPaths);
      if (!forwarded)
      {
        SyncDialogs.runSyncSilently(
            null,
            UserIdentity.getEmail(),
            "It seems that " + UserIdentity.getEmail() + " is already running.",
            "Instead of running separate instances you can open multiple project windows in " + UserIdentity.getEmail() +
                ".\n\nIf you are sure that no " + UserIdentity.getEmail() +
                " instance is running any more you should delete the lock file\n" +
                PathUtils.getAbsolutePathString(lockFilePath),
            false,
            SwtThreads.getUiHelper().getDefaultProvider());
      }

      SwtThreads.disposeDisplay();
      System.exit(forwarded ? 0 : -1);
      return;
    }

    // Runs only once this process holds the lock.
    BugFileReporter.cleanupOldFiles(installationPaths.getConfigDir());
    initServices(threadPool);
    configureNetwork(BuildInfo.getInstance());

    AppContext.init(
        BuildInfo.getInstance(),
        Log2.getLogger("nortania.update"),
        NortaNiaUpdater.class.getName());

    startDeadlockDetector(display, Log2.getLogger("deadlock-detection"));

    // Collects settings errors while SyncSession loads, kept in sorted order. They are reported
    // once the notification manager exists.
    TreeSet settingsErrors = new TreeSet<>();
    SyncSession session = new SyncSession(settingsErrors, installationPaths);

    BugFileReporter.setReportingPolicy(session.getSyncModel());

    // The theme is built on the UI thread, because it reads SWT system colors from the display.
    SwtThreads.syncExec(() ->
    {
      ThemeColorMap colorMap = ThemeFactory.createTheme(display);

      GlobalSettings settings = session.getSyncModel();
      String themeName = settings.getTheme();
      String themeFile = loadTheme(colorMap, display, installationPaths,
          themeName,
          "sync-light-theme.properties",
          "sync-dark-theme.properties",
          "sync-dark-default-theme.properties");
      // Because && short-circuits, consumeThemeChanged is called only when the theme is not
      // "auto". For example, theme "dark" with no change passes null, while "auto" always passes
      // themeFile.
      var textSettings = settings.getGlobalTextSettings();

      // Apply the theme file only for the "auto" theme or after the theme has changed
      textSettings.applyTheme(display, !"auto".equals(themeName) && !settings.consumeThemeChanged() ? null : themeFile);
    });

    NotificationManager notificationManager = NotificationCenter.create(session.getFileMerge());
    showSettingsErrors(notificationManager, settingsErrors);
    showLocaleWarning(notificationManager);

    Path uiDir;
    try
    {
      // Locale.ROOT keeps the prefix from changing with the user's locale, as lower-casing can
      // differ between locales (for example Turkish dotted i).
      uiDir = Files.createTempDirectory(UserIdentity.getEmail().toLowerCase(Locale.ROOT) + "-");
    }
    catch (IOException e)
    {
      // The wrapped message is what the fatal dialog in execute shows as details.
      throw new IOException("Failed to create a temp directory. Please check your file permissions.", e);
    }

    var uiModel = session.getUiModel();
    var uiProxy = uiModel.getTempDirs();
    uiProxy.registerAndWipe(uiDir, notificationManager, threadPool);

    // The updater log is archived into the config directory. The resulting flag may be null and is
    // later passed to scheduleCheck through runUpdater.
    Path updaterDir = UpdaterLauncher.getUpdaterDirectory(
        BootloaderUtils.getUserConfigDir(
            UserIdentity.getName(),
            UserIdentity.getDomain()));
    Boolean updaterLogWritten = UpdaterLauncher.archiveLogAndCleanup(
        installationPaths.getConfigDir().resolve("updater-log.txt"),
        updaterDir);

    // Expiry is checked before activation, so an expired build never contacts the license server.
    exitIfExpired();

    // Initialization, listener, UI state and the server client are set in this order before
    // checkLicense uses the manager.
    activationManager.initialize(
        () -> ActivationManager.getClientId(),
        session.getSyncModel().getListSettings(),
        session.getSyncModel().getProxySettings(),
        session.getSyncModel().getProxyPassword());
    activationManager.setListener(new PurchaseLinks(activationManager));
    activationManager.setUiState(new PurchaseSource(activationManager));
    activationManager.initServerClient(threadPool);

    checkLicense(installationPaths, activationManager, session, notificationManager, threadPool);

    // The crash-reporting question appears only while the setting is still unset. The dialog saves
    // the choice when the user accepts.
    if (session.getSyncModel().isSendStacktracesUnset())
    {
      BlockingResultWaiter.waitForSuccess(() ->
      {
        ShellProvider shellProvider = SwtThreads.getUiHelper().getDefaultProvider();
        CrashFootprintPage page = new CrashFootprintPage(
            session.getSyncModel(),
            PreferencesLabels.getCrashReportingTitle(),
            PreferencesLabels.getCrashReportingTooltip(),
            false,
            true);
        return new BugReportDialog(
            this,
            2144,
            "fcBugReportConfiguration",
            page.getTitle(),
            PreferencesLabels.getCrashReportingDescription(),
            shellProvider,
            page);
      });
    }

    bindServices(activationManager, notificationManager);

    CommandServer commandServer;
    try
    {
      // If the server cannot start, the error is logged and exitOnFatalError is called; the return
      // stops startup here.
      commandServer = SingleInstance.startServer(installationPaths, threadPool);
    }
    catch (IOException e)
    {
      Log2.getLogger("command-server").error(e);
      CommandClient.exitOnFatalError();
      return;
    }

    UpdateController uiController = new UpdateController(
        installationPaths,
        activationManager,
        session,
        notificationManager,
        startupFiles,
        uiDir,
        display,
        threadPool);

    // The application menu creates SWT widgets, so it is built on the UI thread.
    if (Platform2.isMac())
    {
      SwtThreads.syncExec(() ->
      {
        showTrayMenu(display, uiController);
      });
    }

    // Commands are registered only when startServer returned a server.
    if (commandServer != null)
    {
      commandServer.registerCommand(new ExitCommand(uiController.getUiScheduler()));
      commandServer.registerCommand(new PingCommand());
      OpenCommand.registerAll(commandServer, uiController);
    }

    // This final step is either passed to runUpdater as the code to run, or run directly below.
    // Its body always runs on the UI thread.
    Runnable onAcceptTerms = () ->
    {
      SwtThreads.syncExec(() ->
      {
        writeStartupMarker(installationPaths);
        uiController.handleUpdateAction(commandLine);

        if (Platform2.isMac())
        {
          DockIconListener.addDockListener(display, () -> uiController.openUpdateDialog(null));
        }
      });
    };

    // On false, startup stops here, with no activation scheduling and no direct call to
    // onAcceptTerms.
    if (!runUpdater(uiController, onAcceptTerms, updaterLogWritten, SwtThreads.getUiHelper().getDefaultProvider()))
    {
      return;
    }

    // Both tasks run on the UpdateController's executor, after any pending upgrade has been ruled
    // out.
    activationManager.scheduleActivation(uiController.getExecutor());
    activationManager.scheduleOutdatedCheck(uiController.getExecutor(), notificationManager);

    onAcceptTerms.run();
  }

  /**
   * Must be called on the UI thread; launchMainWindow calls it from syncExec. The menu posts its
   * work through the UpdateController's UI scheduler.
   */
  private void showTrayMenu(Display display, UpdateController uiController)
  {
    ShellProvider uiContext = SwtThreads.getUiHelper().getDefaultProvider();
    MainMenu trayMenu = new MainMenu(this, uiController, uiContext);
    trayMenu.install(UserIdentity.getEmail(), uiController.getUiScheduler(), display);
  }

  private void logStartupInfo(InstallationPaths installationPaths)
  {
    // Logger properties are loaded before the first logger is obtained, so the version, arguments
    // and paths below use that configuration.
    loadLibrary(installationPaths,
        "/nortania/logger.properties",
        null);
    Logger systemLog = Log2.getLogger("nortania.system");
    systemLog.info(UserIdentity.getEmail() + " version " + BuildInfo.getInstance().getBuildLabel());
    systemLog.info(UserIdentity.getEmail() + " running build " + BuildInfo.getInstance().getBuildNumber());

    logArguments();
    logPaths(installationPaths, systemLog);
  }

  /**
   * Sets up error reporting. BugFileReporter gets its target from BugReportConfig. Uncaught
   * throwables are reported silently, and SWT dispose errors are sent to the ExceptionReporter.
   * Log levels and log configuration are set along the way.
   */
  private void initServices(Executor executor)
  {
    BugReportConfig config = new BugReportConfig(this, executor);
    BugFileReporter.setTarget(config);

    ExceptionReporter exceptionReporter = ExceptionReporter.createDefault(
        BuildInfo.getInstance(),
        SystemProperties.getProperty("bug.report.url", "https://api.vendor.example/api/bugreport/nortania"),
        null,
        executor);

    Action.setLogLevel(LogThreshold.INFO);
    Logger systemLog = systemLog();
    LogConfigurator.configure(NortaNiaStarter.class.getClassLoader(), systemLog);

    ErrorHandler2.install((Consumer<Throwable>) t ->
    {
      BugFileReporter bugFileReporter = BugFileReporter.getInstance();
      bugFileReporter.reportSilently(t);
    });

    setupSwtDisposeHandler(exceptionReporter::logError);
    logArguments();
  }

  /**
   * Decides whether startup may go on under the current license. An on-premise problem with a
   * server URL configured exits with -1. EXPIRED exits with 2. Any other problem first tries
   * refreshLicense and then the SetupWizard, and exits with 1 if that does not end with a valid
   * on-premise license. The free-updates notice at the end runs on every path that does not exit.
   */
  private void checkLicense(
      InstallationPaths installationPaths,
      ActivationManager activationManager,
      SyncSession session,
      NotificationManager notificationManager,
      Executor executor)
  {
    Logger startupLog = Log2.getLogger("startup");
    startupLog.info("machine ids: " + activationManager.getEnvironmentList());

    BuildInfo buildInfo = BuildInfo.getInstance();
    LicenseState licenseState = activationManager.fetchOnPremiseLicense();

    if (licenseState.isProblem())
    {
      if (activationManager.hasLicenseServerUrl())
      {
        BlockingResultWaiter.waitForSuccess(() ->
        {
          MessageDialog2 dlg = MessageDialog2.warn(
              null,
              "License",
              "Failed to fetch license.",
              "Your " + UserIdentity.getEmail() + " installation has been configured to fetch the license from an on-premise license server, " +
                  "but this server could not be reached. Please contact your administrator.",
              true,
              SwtThreads.getUiHelper().getDefaultProvider());
          dlg.setOkLabel("Exit");
          dlg.setRichTextSupport(new MarkupParser(), BrowserLinkHandler.defaultFactory);
          return dlg;
        });
        SwtThreads.disposeDisplay();
        System.exit(-1);
      }

      if (licenseState == LicenseState.EXPIRED)
      {
        BlockingResultWaiter.waitForStatus(() ->
        {
          MessageDialog2 dlg = MessageDialog2.show(
              null,
              "Version Expired",
              ExpiryMessages.getMessage(),
              ExpiryMessages.getDetails(),
              true,
              SwtThreads.getUiHelper().getDefaultProvider());
          dlg.setRichTextSupport(new MarkupParser(), BrowserLinkHandler.defaultFactory);
          return dlg;
        });
        SwtThreads.disposeDisplay();
        System.exit(2);
      }

      licenseState = activationManager.refreshLicense();

      // A copy is needed because the lambda can capture only an effectively final variable, and
      // licenseState is reassigned above.
      final LicenseState finalState = licenseState;
      if (licenseState.isProblem())
      {
        // Either a wizard that did not succeed or an on-premise license that is still invalid
        // leads to exit 1.
        if (!BlockingResultWaiter.waitForSuccess(() ->
        {
          ShellProvider shellProvider = SwtThreads.getUiHelper().getDefaultProvider();
          return new SetupWizard(
              finalState,
              installationPaths,
              activationManager,
              session,
              executor,
              shellProvider);
        }) || !activationManager.isOnPremiseLicenseValid())
        {
          SwtThreads.disposeDisplay();
          System.exit(1);
        }
      }
    }

    showFreeUpdatesExpired(buildInfo, licenseState, activationManager.getListener(), notificationManager);
  }

  /**
   * Delegates to the two-argument checkLicense, called after the full license check has passed.
   */
  private void bindServices(
      ActivationManager activationManager,
      NotificationManager notificationManager)
  {
    checkLicense(activationManager, notificationManager);
  }

  /**
   * Creates the config directory if it is missing, and exits with -1 if it cannot. Old settings
   * are migrated only when the directory is new and in the default location. VM options are
   * applied on every start, which sets startupFiles.
   */
  private void prepareSettingsDir(InstallationPaths installationPaths, VmOptionsLoader vmOptionsLoader)
  {
    Logger startupLog = Log2.getLogger("startup");
    Path userConfigDir = installationPaths.getConfigDir();
    if (!Files.isDirectory(userConfigDir))
    {
      if (!PathUtils.createDirectories(userConfigDir))
      {
        System.err.println("Could not find or create directory \""
            + PathUtils.getAbsolutePathString(userConfigDir)
            + "\"!");
        System.exit(-1);
      }
      if (installationPaths.isDefaultSettingsLocation())
      {
        migrateOldSettings(installationPaths, userConfigDir, startupLog);
      }
    }
    vmOptionsLoader.delete();
    startupFiles = vmOptionsLoader.applyVmOptions();
  }

  /**
   * Copies the default files first. It then searches older settings directories newest first, and
   * || stops at the first one that exists. For example, if both 4.4 and 3.5 exist, only 4.4 is
   * copied. Version 3 fallbacks differ by platform: macOS and Windows look under settingsDir (with
   * Windows' last entry under the home directory), while other systems look under ~/.nortania.
   */
  private boolean migrateOldSettings(InstallationPaths destinationPaths, Path targetConfigDir, Logger startupLog)
  {
    copyDefaultFile("accelerators.xml", destinationPaths, startupLog);
    copyDefaultFile("settings.xml", destinationPaths, startupLog);

    copyDefaultFile("light-patch.theme", destinationPaths, startupLog);
    copyDefaultFile("dark-patch.theme", destinationPaths, startupLog);

    String userHome = SystemProperties.userHome;

    boolean migrated = false
        || migrateFromV4Dir(settingsDir.resolve("4.5"), targetConfigDir, startupLog)
        || migrateFromV4Dir(settingsDir.resolve("4.4"), targetConfigDir, startupLog)
        || migrateFromV4Dir(settingsDir.resolve("4.3"), targetConfigDir, startupLog)
        || migrateFromV4Dir(settingsDir.resolve("4.2"), targetConfigDir, startupLog)
        || migrateFromV4Dir(settingsDir.resolve("4.1"), targetConfigDir, startupLog)
        || migrateFromV4Dir(settingsDir.resolve("4"), targetConfigDir, startupLog)
        || migrateFromV3Dir(settingsDir.resolve("3.5"), targetConfigDir, startupLog);
    if (migrated)
    {
      return true;
    }

    if (Platform2.isMac())
    {
      if (false
          || migrateFromV3Dir(settingsDir.resolve("3.4"), targetConfigDir, startupLog)
          || migrateFromV3Dir(settingsDir.resolve("3.3"), targetConfigDir, startupLog)
          || migrateFromV3Dir(settingsDir.resolve("3.2"), targetConfigDir, startupLog)
          || migrateFromV3Dir(settingsDir.resolve("3.1"), targetConfigDir, startupLog)
          || migrateFromV3Dir(settingsDir.resolve("3"), targetConfigDir, startupLog)
      )
      {
        return true;
      }
      return false;
    }
    if (Platform2.isWindows())
    {
      if (false
          || migrateFromV3Dir(settingsDir.resolve("3.4"), targetConfigDir, startupLog)
          || migrateFromV3Dir(settingsDir.resolve("3.3"), targetConfigDir, startupLog)
          || migrateFromV3Dir(settingsDir.resolve("3.2"), targetConfigDir, startupLog)
          || migrateFromV3Dir(settingsDir.resolve("3.1"), targetConfigDir, startupLog)
          || migrateFromV3Dir(PathUtils.joinPath(userHome, ".nortania/3"), targetConfigDir, startupLog)
      )
      {
        return true;
      }
    }
    else
    {
      if (false
          || migrateFromV3Dir(PathUtils.joinPath(userHome, ".nortania/3.5"), targetConfigDir, startupLog)
          || migrateFromV3Dir(PathUtils.joinPath(userHome, ".nortania/3.4"), targetConfigDir, startupLog)
          || migrateFromV3Dir(PathUtils.joinPath(userHome, ".nortania/3.3"), targetConfigDir, startupLog)
          || migrateFromV3Dir(PathUtils.joinPath(userHome, ".nortania/3.2"), targetConfigDir, startupLog)
          || migrateFromV3Dir(PathUtils.joinPath(userHome, ".nortania/3.1"), targetConfigDir, startupLog)
          || migrateFromV3Dir(PathUtils.joinPath(userHome, ".nortania/3"), targetConfigDir, startupLog)
      )
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns true whenever the directory exists, however the individual copies turn out, so it ends
   * the search in migrateOldSettings.
   */
  private boolean migrateFromV4Dir(Path oldConfigDir, Path targetConfigDir, Logger startupLog)
  {
    if (!Files.isDirectory(oldConfigDir))
    {
      return false;
    }

    copyRelativeFile("accelerators.yml", oldConfigDir, targetConfigDir, startupLog);
    copyRelativeFile("history.yml", oldConfigDir, targetConfigDir, startupLog);
    copyRelativeFile("preferences.yml", oldConfigDir, targetConfigDir, startupLog);
    copyRelativeFile("profiles.yml", oldConfigDir, targetConfigDir, startupLog);
    copyRelativeFile("state.yml", oldConfigDir, targetConfigDir, startupLog);
    copyRelativeFile("license", oldConfigDir, targetConfigDir, startupLog);

    copyRelativeFile("nortania.properties", oldConfigDir, targetConfigDir, startupLog);

    copyRelativeFile("light-patch.theme", oldConfigDir, targetConfigDir, startupLog);
    copyRelativeFile("dark-patch.theme", oldConfigDir, targetConfigDir, startupLog);

    return true;
  }

  /**
   * Copies the version 3 XML files and the license. It has the same existence-only return rule as
   * migrateFromV4Dir.
   */
  private boolean migrateFromV3Dir(Path oldConfigDir, Path targetConfigDir, Logger startupLog)
  {
    if (!Files.isDirectory(oldConfigDir))
    {
      return false;
    }

    copyRelativeFile("accelerators.xml", oldConfigDir, targetConfigDir, startupLog);
    copyRelativeFile("history.xml", oldConfigDir, targetConfigDir, startupLog);
    copyRelativeFile("projects.xml", oldConfigDir, targetConfigDir, startupLog);
    copyRelativeFile("settings.xml", oldConfigDir, targetConfigDir, startupLog);
    copyRelativeFile("license", oldConfigDir, targetConfigDir, startupLog);

    return true;
  }

  // returns false if a pending upgrade is applied instead of starting the app
  private boolean runUpdater(
      @NotNull UpdateController updateController,
      @NotNull Runnable runApp,
      @Nullable Boolean updaterLogWritten,
      @NotNull ShellProvider shellContext)
  {
    UpdaterLauncher updaterLauncher = new UpdaterLauncher(updateController.getExecutor());

    var updateCheck = updateController.getUpdateCheck();
    var pendingUpgrade = updateCheck.getUpdateChecker();
    UpdateState appComponent = updateController.getContext().getSyncModel().getUpdateCheckSettings();
    // runApp is handed over so the upgrade path can run the start-up step itself. A true result
    // means that path has taken over.
    if (updaterLauncher.applyPendingUpgrade(
        pendingUpgrade,
        runApp,
        BuildInfo.getInstance(),
        updateController.getRepository().createView().getUpdateDate(),
        appComponent,
        shellContext))
    {
      return false;
    }

    // Schedules the regular update check only when no upgrade was applied, passing the updater-log
    // flag along.
    updateController.scheduleCheck(updaterLogWritten);
    return true;
  }

  private static Logger systemLog()
  {
    return Log2.getLogger("nortania.system");
  }

  /**
   * Shows the expiry dialog, then disposes the display and exits with 2, the same code the EXPIRED
   * license path uses.
   */
  private static void exitIfExpired()
  {
    if (BuildInfo.getInstance().isPastExpiry())
    {
      SyncDialogs.runSyncDeferred(
          null,
          ExpiryMessages2.getExpiredTitle(),
          ExpiryMessages2.getExpiredText(),
          ExpiryMessages2.getDownloadHint(),
          true,
          SwtThreads.getUiHelper().getDefaultProvider());
      SwtThreads.disposeDisplay();
      System.exit(2);
    }
  }

}
