package nortania;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import joptsimple.OptionParser;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import com.miratra.nortania.CommandLineOptions;
import com.miratra.nortania.SyncSession;
import com.miratra.nortania.UpdateController;
import com.miratra.sc.application.InstallationPaths;

/**
 * The program as NortaNiaStarter.launchMainWindow joins it past the licence check, for tests and tries that begin
 * behind the check: the evaluation that the check leaves active is the test's own call, in memory only (no licence
 * or evaluation file is written, and nothing in the program can reach this).
 */
public final class BehindLicenceCheck {
  private BehindLicenceCheck() {
  }

  /** The UpdateController that launchMainWindow creates, with settings and temp files under dir. */
  public static UpdateController start(Path dir) throws Exception {
    new com.miratra.nortania.NortaNiaStarter(new String[0]); // sets the user identity, as the start does
    DirectoryTrees.initUi();
    Path config = Files.createDirectories(dir.resolve("config"));
    // InstallationPaths.of looks for the install folder next to the classes; a test has none
    Constructor<InstallationPaths> constructor = InstallationPaths.class.getDeclaredConstructor(Path.class,
        Path.class, Path.class, boolean.class, Path.class);
    constructor.setAccessible(true);
    InstallationPaths paths = constructor.newInstance(dir.toAbsolutePath(), config, config, true, dir.toAbsolutePath());
    UpdateChecker.setDataDir(config); // AppBootstrap.initAppFiles, before execute
    if (System.getProperty("nortania.updateCheck.url") == null) {
      System.setProperty("nortania.updateCheck.url", "http://127.0.0.1:9/autoupdate"); // no update server
    }
    SyncSession session = new SyncSession(new TreeSet<>(), paths);
    // the theme, as launchMainWindow loads it
    java.lang.reflect.Method loadTheme = com.miratra.sc.application.AppBootstrap.class.getDeclaredMethod("loadTheme",
        ThemeColorMap.class, Display.class, com.miratra.sc.application.AppPaths.class, String.class, String.class,
        String.class, String.class);
    loadTheme.setAccessible(true);
    Object themeFile = loadTheme.invoke(null, com.miratra.nortania.ThemeFactory.createTheme(Display.getCurrent()), Display.getCurrent(), paths,
        session.getSyncModel().getTheme(), "sync-light-theme.properties", "sync-dark-theme.properties",
        "sync-dark-default-theme.properties");
    session.getSyncModel().getGlobalTextSettings().applyTheme(Display.getCurrent(), (String) themeFile);
    NotificationManager notifications = NotificationCenter.create(session.getFileMerge());
    ActivationManager activation = new ActivationManager("NortaNia", new ProductLicense(paths, BuildInfo.getInstance()),
        BuildInfo.getInstance(), Map.of());
    long week = System.currentTimeMillis() + 7 * 24 * 3600000L;
    activation.setActiveLicense(LicenseInfo3.createEvaluation(new Date(week), new Date(week)),
        null, null);
    return new UpdateController(paths, activation, session, notifications,
        new StartupFileList(config.resolve("nortania.vmoptions")), Files.createDirectories(dir.resolve("tmp")),
        Display.getCurrent(), new ThreadPool());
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
}
