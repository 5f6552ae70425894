package nortania;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import joptsimple.OptionParser;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import com.miratra.nortania.CommandLineOptions;
import com.miratra.nortania.NortaNiaStarter;
import com.miratra.nortania.NortaNiaUpdater;
import com.miratra.nortania.SyncSession;
import com.miratra.nortania.ThemeFactory;
import com.miratra.nortania.UpdateController;
import com.miratra.sc.application.AppBootstrap;
import com.miratra.sc.application.InstallationPaths;
import com.miratra.sc.application.ScApplicationStarterJnaHelper;
import com.miratra.sc.application.VmOptionsLoader;

/**
 * The program as NortaNiaStarter starts it, for tests and tries that begin behind the licence check. The start's
 * steps (execute, then launchMainWindow) run here in the start's order through the start's own methods: they cannot
 * be reached one by one from outside, and launchMainWindow runs the check in their midst. Left out are only the
 * macOS-only steps, the event loop (the test's waitFor) and the check itself, which is replaced: the evaluation that
 * it leaves active is the test's own call, in memory only (no licence or evaluation file is written, and nothing in
 * the program can reach this).
 */
public final class BehindLicenceCheck {
  private BehindLicenceCheck() {
  }

  /** The UpdateController that launchMainWindow creates, with settings under dir/config and an installation under dir/app. */
  public static UpdateController start(Path dir) throws Exception {
    // what a run from target/classes lacks: the installation the classes come from (BootloaderUtils.findAppRoot), the
    // settings folder (-Dnortania.settings) and servers on this machine (closed ports unless the test names its own)
    String classSource = System.getProperty("smartboot.classSource");
    if (classSource == null || !Files.exists(Path.of(classSource))) {
      Path jar = Files.createDirectories(dir.resolve("app/lib")).resolve("nortania.jar");
      System.setProperty("smartboot.classSource", (Files.exists(jar) ? jar : Files.createFile(jar)).toString());
    }
    System.setProperty("nortania.settings", dir.resolve("config").toAbsolutePath().toString());
    System.getProperties().putIfAbsent("nortania.updateCheck.url", "http://127.0.0.1:9/autoupdate");
    System.getProperties().putIfAbsent("nortania.licenseServer.url", "http://127.0.0.1:9/");
    System.getProperties().putIfAbsent("nortania.licenseServerUrl", "http://127.0.0.1:9/?requestLicense");

    // NortaNiaStarter.execute
    NortaNiaStarter starter = new NortaNiaStarter(new String[0]);
    call(starter, "checkJavaVersion", "11");
    InstallationPaths paths = InstallationPaths.resolveSettingsFor(BuildInfo.getInstance().getVersionLabel(), dir.toAbsolutePath());
    call(starter, "prepareSettingsDir", paths, new VmOptionsLoader(paths, "nortania.properties", "nortania.vmoptions"));
    call(starter, "logStartupInfo", paths);
    call(starter, "runStartupCheck", paths);
    Logger systemLog = Log2.getLogger("nortania.system");
    call(starter, "loadJnaLibrary", paths, systemLog);
    ScApplicationStarterJnaHelper.configureCrashDumps(paths, systemLog);
    ActivationManager activation = new ActivationManager("NortaNia", new ProductLicense(paths, BuildInfo.getInstance()),
        BuildInfo.getInstance(), Map.of());
    OptionParser options = new OptionParser();
    call(starter, "configureOptions", options);
    ((CommandLineOptions) field(starter, "commandLine")).parseOptions(options.parse()); // no arguments: open() has them
    AppBootstrap.prepareSwtLibrary(paths, systemLog);
    Display display = Display.getCurrent() != null ? Display.getCurrent() : AppBootstrap.createDisplay(paths); // one per test JVM
    Executor threadPool = new ThreadPool();
    AppBootstrap.initConcurrency(threadPool);
    if (FileCompareIcons.getFilesIcon() == null) {
      FileCompareIcons.initIcons();
    }
    ExecutorSetup.configure(threadPool);
    // launchMainWindow off the UI thread, which runs the event loop meanwhile
    CompletableFuture<UpdateController> launched = new CompletableFuture<>();
    threadPool.execute(() -> {
      try {
        launched.complete(launchMainWindow(starter, paths, activation, threadPool, display, dir));
      } catch (Throwable e) {
        launched.completeExceptionally(e);
      }
    });
    long end = System.currentTimeMillis() + 60_000;
    while (!launched.isDone() && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) {
        Thread.sleep(5);
      }
    }
    try {
      return launched.get(0, TimeUnit.SECONDS);
    } catch (ExecutionException e) {
      throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
    }
  }

  /** NortaNiaStarter.launchMainWindow's steps, the licence check left out. */
  private static UpdateController launchMainWindow(NortaNiaStarter starter, InstallationPaths paths, ActivationManager activation,
      Executor threadPool, Display display, Path dir) throws Exception {
    call(starter, "checkAppTranslocation", paths);
    assertTrue(new FileLock(SingleInstance.getLockPath(paths)).tryLock(true), "the instance lock");
    BugFileReporter.cleanupOldFiles(paths.getConfigDir());
    call(starter, "initServices", threadPool);
    call(starter, "configureNetwork", BuildInfo.getInstance());
    AppContext.init(BuildInfo.getInstance(), Log2.getLogger("nortania.update"), NortaNiaUpdater.class.getName());
    call(starter, "startDeadlockDetector", display, Log2.getLogger("deadlock-detection"));
    TreeSet settingsErrors = new TreeSet<>();
    SyncSession session = new SyncSession(settingsErrors, paths);
    BugFileReporter.setReportingPolicy(session.getSyncModel());
    GlobalSettings settings = session.getSyncModel();
    SwtThreads.syncExec(() -> {
      String themeName = settings.getTheme();
      String themeFile = (String) call(null, "loadTheme", ThemeFactory.createTheme(display), display, paths, themeName,
          "sync-light-theme.properties", "sync-dark-theme.properties", "sync-dark-default-theme.properties");
      settings.getGlobalTextSettings().applyTheme(display, !"auto".equals(themeName) && !settings.consumeThemeChanged() ? null : themeFile);
    });
    NotificationManager notifications = NotificationCenter.create(session.getFileMerge());
    call(starter, "showSettingsErrors", notifications, settingsErrors);
    call(starter, "showLocaleWarning", notifications);
    Path uiDir = Files.createTempDirectory(Files.createDirectories(dir.resolve("tmp")), UserIdentity.getEmail().toLowerCase(Locale.ROOT) + "-");
    session.getUiModel().getTempDirs().registerAndWipe(uiDir, notifications, threadPool);
    Boolean updaterLogWritten = UpdaterLauncher.archiveLogAndCleanup(paths.getConfigDir().resolve("updater-log.txt"),
        UpdaterLauncher.getUpdaterDirectory(BootloaderUtils.getUserConfigDir(UserIdentity.getName(), UserIdentity.getDomain())));
    call(null, "exitIfExpired");
    activation.initialize(() -> ActivationManager.getClientId(), settings.getListSettings(), settings.getProxySettings(),
        settings.getProxyPassword());
    activation.setListener(new PurchaseLinks(activation));
    activation.setUiState(new PurchaseSource(activation));
    activation.initServerClient(threadPool);
    // checkLicense: in place of the check, the evaluation it leaves active; its wizard asks about crash reports
    long week = System.currentTimeMillis() + 7 * 24 * 3600000L;
    activation.setActiveLicense(LicenseInfo3.createEvaluation(new Date(week), new Date(week)), null, null);
    call(starter, "showFreeUpdatesExpired", BuildInfo.getInstance(), LicenseState.EVALUATION, activation.getListener(), notifications);
    if (settings.isSendStacktracesUnset()) {
      settings.setSelected(false); // as the wizard's crash reporting page leaves it; else the start asks here
    }
    call(starter, "bindServices", activation, notifications);
    CommandServer commandServer = SingleInstance.startServer(paths, threadPool);
    UpdateController controller = new UpdateController(paths, activation, session, notifications,
        (StartupFileList) field(starter, "startupFiles"), uiDir, display, threadPool);
    commandServer.registerCommand(new ExitCommand(controller.getUiScheduler()));
    commandServer.registerCommand(new PingCommand());
    OpenCommand.registerAll(commandServer, controller);
    Runnable onAcceptTerms = () -> SwtThreads.syncExec(() -> call(null, "writeStartupMarker", paths)); // its command line: open()
    if ((Boolean) call(starter, "runUpdater", controller, onAcceptTerms, updaterLogWritten,
        SwtThreads.getUiHelper().getDefaultProvider())) {
      activation.scheduleActivation(controller.getExecutor());
      activation.scheduleOutdatedCheck(controller.getExecutor(), notifications);
      onAcceptTerms.run();
    }
    return controller;
  }

  /** What onAcceptTerms does with the command line: opens the window its arguments ask for. */
  public static void open(UpdateController controller, String... args) {
    CommandLineOptions options = new CommandLineOptions();
    OptionParser parser = new OptionParser();
    options.defineOptions(parser);
    options.parseOptions(parser.parse(args));
    controller.handleUpdateAction(options);
  }

  /** Runs the event loop until the condition holds or ten seconds have passed. */
  public static void waitFor(BooleanSupplier condition) throws InterruptedException {
    Display display = Display.getCurrent();
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) {
        Thread.sleep(5);
      }
    }
  }

  /** Clicks the menu bar item menu > item, as the user does. */
  public static void select(Shell shell, String menu, String item) {
    for (MenuItem top : shell.getMenuBar().getItems()) {
      if (top.getText().replace("&", "").equals(menu)) {
        top.getMenu().notifyListeners(SWT.Show, new Event());
        for (MenuItem each : top.getMenu().getItems()) {
          if (each.getText().replace("&", "").split("\t")[0].equals(item)) {
            assertTrue(each.isEnabled(), menu + " > " + item + " is enabled");
            each.notifyListeners(SWT.Selection, new Event());
            return;
          }
        }
      }
    }
    throw new AssertionError("no menu item " + menu + " > " + item);
  }

  /** Calls the start's own (private or protected) method of that name on the starter, or static if starter is null. */
  private static Object call(NortaNiaStarter starter, String name, Object... args) {
    for (Class<?> type = NortaNiaStarter.class; type != null; type = type.getSuperclass()) {
      for (Method method : type.getDeclaredMethods()) {
        if (method.getName().equals(name) && method.getParameterCount() == args.length) {
          try {
            method.setAccessible(true);
            return method.invoke(starter, args);
          } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e.getCause() != null ? e.getCause() : e);
          }
        }
      }
    }
    throw new IllegalStateException("no step " + name);
  }

  private static Object field(NortaNiaStarter starter, String name) throws ReflectiveOperationException {
    java.lang.reflect.Field field = NortaNiaStarter.class.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(starter);
  }
}
