/*
 * Prepares the process for a desktop SWT application and runs checks around its start. It places
 * native libraries for SWT and JNA, sets the system properties those libraries and the network
 * stack read, creates the display, applies a theme, and posts startup notifications. Most state
 * lives in JVM system properties and in files under the settings root: extracted libraries, the
 * startup marker, patch themes and the log location. Static helpers prepare the environment.
 * Instance methods need a subclass constructed with a property prefix, and they turn license,
 * locale and settings conditions into notices on a NotificationManager.
 */
package com.miratra.sc.application;

import com.sun.jna.Callback;
import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.management.OperatingSystemMXBean;

import com.miratra.io.EncodingWriters;
import com.miratra.io.LineSeparator;
import com.miratra.io.PathUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lombok.SneakyThrows;

import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.AppConfiguration;
import nortania.AppInfo;
import nortania.AppProperties;
import nortania.BackgroundExecutor;
import nortania.BugFileReporter;
import nortania.Checks;
import nortania.CollectionUtils;
import nortania.LicenseState;
import nortania.VersionUtils;
import nortania.ConcurrencyChecks;
import nortania.DarkModeDetector;
import nortania.Debug;
import nortania.SyncDialogs;
import nortania.SwtThreads;
import nortania.EnumerationIterator;
import nortania.JavaVersion;
import nortania.ActivationManager;
import nortania.LinkRegistry;
import nortania.LicenseType;
import nortania.LicenseInfo2;
import nortania.Translations;
import nortania.Log2;
import nortania.LogFiles;
import nortania.Logger;
import nortania.Notification;
import nortania.NotificationManager;
import nortania.NotificationSeverity;
import nortania.OperatingSystem;
import nortania.Pair;
import nortania.ResourceUtils;
import nortania.ShouldNotHappenException;
import nortania.UpdateChecker;
import nortania.TextUtil;
import nortania.SwtPlatform;
import nortania.ThemeColorMap;
import nortania.ThemeApplier;
import nortania.ThemeInstaller;
import nortania.ValueHolder;

public abstract class AppBootstrap {
  /**
   * Evaluated once at class initialization and passed as the default to the system CA option in
   * configureNetwork.
   */
  protected static final boolean isWindows = OperatingSystem.isWindows();

  @SneakyThrows
  public static void prepareSwtLibrary(@NonNls final AppPaths paths, final Logger log) {
    // An explicit swt.library.path from the command line wins, and nothing below touches the file
    // system.
    if (System.getProperty("swt.library.path") != null) {
      log.warn("no SWT library handling because swt.library.path is set");
      return;
    }
    // The configured nativeLibs.dir takes priority. Without it, SWT gets a scratch directory in
    // the settings root.
    Path swtPath = getNativeLibPath(paths, "swt/" + SwtPlatform.current.getId());
    if (swtPath == null) {
      String dirName = "swt.tmp";
      if (OperatingSystem.isMac()) {
        // On macOS the architecture is appended, so libraries for different architectures do not
        // share one directory.
        dirName += "-" + AppProperties.architecture;
      }
      swtPath = paths.getSettingsRoot().toAbsolutePath().resolve(dirName);
      if (Files.isDirectory(swtPath)) {
        // The cutoff is 24 × 60 × 60 × 1000 = 86,400,000 ms before now. The int product 86,400 is
        // widened by the trailing long factor before it could overflow.
        final long dayAgo = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        // Walks the existing scratch directory with OldFileDeleter, giving it the one-day cutoff,
        // before the directory is reused.
        Files.walkFileTree(swtPath, new OldFileDeleter(swtPath, dayAgo, log));
      }
      Files.createDirectories(swtPath);
    }
    // SWT reads this property when it loads its native libraries, so this method must run before
    // the first SWT class that loads them.
    System.getProperties().put("swt.library.path", swtPath.toString());
  }

  /**
   * Create the SWT display with default display name.
   */
  public static Display createDisplay(final AppPaths paths) {
    // Passes no resource name, so translations are never initialized on this path.
    return createDisplayWithI18n(paths, AppBootstrap.class, null, 0);
  }

  /**
   * Initialize concurrency. To be called before any other logic runs.
   */
  public static void initConcurrency(Executor executor) {
    // Strict checks are switched on before the executor is installed, so the background work that
    // follows already runs under them.
    ConcurrencyChecks.setEnabled(true);
    ConcurrencyChecks.setStrict(true);
    BackgroundExecutor.setExecutor(executor);
  }

  public static void loadLibrary(@NonNls final AppPaths paths,
                                 final String libraryName,
                                 @Nullable Path logFile) {

    // The library is placed and the log location fixed before initAppFiles hands both to the bug
    // reporter.
    final LogFiles files = extractLibrary(paths, libraryName, logFile);

    initAppFiles(paths, files);
  }

  /**
   * Extracts the library into the settings root (if not yet present) and prepares the log file location.
   */
  @NotNull
  @SneakyThrows
  protected static LogFiles extractLibrary(AppPaths paths, String libraryName, @Nullable Path logFile) {
    // Only the last path segment names the file on disk. For example, "native/x.lib" becomes
    // "x.lib", and a name without "/" is used whole.
    final int slash = libraryName.lastIndexOf("/");
    final String libraryFileName = slash >= 0 ? libraryName.substring(slash + 1) : libraryName;

    final Path libraryPath = paths.getSettingsRoot().resolve(libraryFileName);
    // An existing regular file is never replaced, so a library placed by an earlier run is reused
    // as it is.
    if (!Files.isRegularFile(libraryPath)) {
      EncodingWriters.copyResource(Checks.notNull(ResourceUtils.findResource(AppBootstrap.class, libraryName)), libraryPath, LineSeparator.SYSTEM);
    }

    // Without an explicit log file, the log goes to log.txt under the log root.
    if (logFile == null) {
      logFile = paths.getLogRoot().resolve("log.txt");
    }

    // The log directory is created here, since nothing below writes the file yet.
    Files.createDirectories(logFile.getParent());
    return new LogFiles(libraryPath, logFile);
  }

  protected static void initAppFiles(AppPaths paths, LogFiles logFiles) {
    // The settings root is shared by the bug reporter, the update checker's data and debug dumps.
    BugFileReporter.install(paths.getSettingsRoot(), logFiles, ScBugSafeExceptionMessageProvider.INSTANCE, ScBugSafeExceptionMessageProvider.INSTANCE);
    UpdateChecker.setDataDir(paths.getSettingsRoot());
    Debug.setDumpDirectory(paths.getSettingsRoot());
  }

  public static String getLinuxVersion(Logger log) {
    final ValueHolder version = new ValueHolder();
    // The || short-circuits, so os-release is read only when lsb-release is missing, unreadable or
    // lacks DISTRIB_DESCRIPTION. The holder then carries the first value found.
    if (readProperty(Paths.get("/etc/lsb-release"), "DISTRIB_DESCRIPTION", log, version) ||
        readProperty(Paths.get("/etc/os-release"), "PRETTY_NAME", log, version)) {
      return (String) version.get();
    }
    // "?" is returned when neither file yields a value.
    return "?";
  }

  protected static void copyDefaultFile(final String path, final AppPaths paths, @NotNull final Logger log) {
    // Never overwrites. A file already in the settings root is kept.
    copyDefaultFileTo(path, paths, false, log);
  }

  protected static void copyDefaultFileTo(final String path, final AppPaths paths, boolean overwrite, final Logger log) {
    // The same relative path is used on both sides. For example, "a/b.xml" is copied from defaults
    // root/a/b.xml to settings root/a/b.xml.
    copyFile(paths.getDefaultsRoot().resolve(path), paths.getSettingsRoot().resolve(path), overwrite, log);
  }

  protected static void copyRelativeFile(final String relativePath,
                                         final Path sourceRoot,
                                         final Path targetRoot,
                                         @NotNull final Logger log) {
    copyFileIfAbsent(sourceRoot.resolve(relativePath), targetRoot.resolve(relativePath), log);
  }

  protected static void copyFileIfAbsent(@NotNull final Path source, @NotNull final Path target, @NotNull final Logger log) {
    copyFile(source, target, false, log);
  }

  protected static void copyFile(@NotNull final Path source, @NotNull final Path target, boolean overwrite, @NotNull final Logger log) {
    // The checks run in order: an existing target with overwrite off skips the copy, then a source
    // that is missing or not a regular file skips it.
    if (!overwrite && Files.exists(target)) {
      return;
    }
    if (!Files.isRegularFile(source)) {
      return;
    }
    // Copy failures are swallowed, so callers get no signal. Only the attempt is logged.
    try {
      log.info("Copying " + source + " to " + target);
      EncodingWriters.copyFile(source, target, true);
    }
    catch (IOException ignored) {
    }
  }

  protected static Display createDisplayWithI18n(final AppPaths paths, final Class<?> clazz, @Nullable final String resourceName,
                                                 final int bundleVersion) {
    String appName = AppInfo.getAppName();
    if (OperatingSystem.isWindows()) {
      // On Windows the application root is appended to the display name, so installs in different
      // folders get distinct names.
      appName += "-" + paths.getApplicationRoot();
    }
    Display display = SwtThreads.createDisplay(appName);
    final Locale locale = Locale.getDefault();
    final String propValue = AppProperties.getSystemProperty(Translations.i18nKey);
    // Translations load only when a bundle is named and either the default locale is double-byte
    // or the i18n system property is present.
    if (resourceName != null && (Translations.isDoubleByteLocale(locale) || propValue != null)) {
      final Logger log = Log2.getLogger("sc.i18n");
      try {
        Translations.initialize(clazz, resourceName, bundleVersion, log);
      }
      catch (final IOException exception) {
        log.error(exception.getMessage(), exception);
        // A bundle that fails to load ends the process with exit code 0, after the error is
        // logged.
        System.exit(0);
      }
    }
    return display;
  }

  protected static void runStartupCheck(@NotNull final AppPaths paths) {
    // The "startup" file is the marker written by writeStartupMarker.
    final Path startupFile = paths.getSettingsRoot().resolve("startup");
    // A missing marker raises the update checker's force flag. An existing one is consumed, so
    // each start must write it again.
    if (!Files.isRegularFile(startupFile)) {
      UpdateChecker.createForceFlag();
    } else {
      PathUtils.deleteFile(startupFile);
    }
  }

  protected static String loadTheme(@NotNull final ThemeColorMap colors, @NotNull final Display display,
                                    @NotNull final AppPaths paths,
                                    @Nullable final String theme,
                                    @NotNull final String lightThemePath,
                                    @NotNull final String darkThemePath,
                                    @NotNull final String defaultDarkThemePath) {
    final Logger log = Log2.getLogger("theme");
    // This is the value returned when no theme is given, or when the loaded theme is not read from
    // a file.
    String editorTheme = "light";

    log.info("Loading theme " + theme);
    ThemeInstaller themeInstaller = new ThemeInstaller(display);

    boolean darkTheme = false;
    // Any name other than the four keywords below is used unchanged as a theme path or resource
    // name.
    String themePath = theme;

    if (theme != null) {
      if (theme.equals("light")) {
        themePath = lightThemePath;
        // Only "light" and "dark" switch the macOS appearance. "darkDefault" and "auto" leave it
        // as it is.
        if (OperatingSystem.isMac()) {
          setMacTheme(false, display, log);
        }
      } else if (theme.equals("dark")) {
        themePath = darkThemePath;
        darkTheme = true;
        if (OperatingSystem.isMac()) {
          setMacTheme(true, display, log);
        }
      } else if (theme.equals("darkDefault")) {
        themePath = defaultDarkThemePath;
        darkTheme = true;
      } else if (theme.equals("auto")) {
        // With "auto", a dark system picks the Windows dark theme on Windows and the default dark
        // theme elsewhere. A light system loads no theme file, so only the patch applies.
        if (DarkModeDetector.isDarkMode(display)) {
          themePath = OperatingSystem.isWindows() ? darkThemePath : defaultDarkThemePath;
          darkTheme = true;
        } else {
          themePath = null;
        }
      }

      if (themePath != null) {
        final Properties properties = loadThemeWithParents(themePath, log, new HashSet<>());
        if (properties != null) {
          // Taken straight from the loaded file, so this returns null when the theme lacks
          // preferredEditorTheme.
          editorTheme = properties.getProperty("preferredEditorTheme");
          colors.loadProperties(properties);
        }
      }
    }

    // Load patches also for the default theme.
    createPatchTheme(darkTheme, paths, colors, log);

    // Colors are installed only after every property source has been merged into the map.
    themeInstaller.installTheme(new ThemeApplier(colors));
    return editorTheme;
  }

  protected static void exportTheme(final String theme, final Path file) {
    final Logger log = Log2.getLogger("theme");
    // Parent themes are merged in, so the exported template holds the combined set of keys.
    Properties properties = loadThemeWithParents(theme, log, new HashSet<>());
    if (properties == null) {
      System.err.println("Failed to load " + theme);
      return;
    }

    final ThemeColorMap colors = new ThemeColorMap(properties);
    try (final BufferedWriter writer = new BufferedWriter(PathUtils.openWriter(file))) {
      // Written as a template that names the exported theme under "extends". The
      // preferredEditorTheme key is passed alongside.
      colors.writeTemplate("preferredEditorTheme", "extends", theme, writer);
    } catch (IOException e) {
      System.err.println("Error writing file " + file);
      e.printStackTrace(System.err);
      return;
    }
    // Reports on the console streams rather than the log.
    System.out.println("Successfully written " + file);
  }

  protected static void writeStartupMarker(@NonNls final AppPaths paths) {
    try {
      final Path startupFile = paths.getSettingsRoot().resolve("startup");
      // The content is "success", a newline, and a 14-digit yyyyMMddHHmmss timestamp in the
      // default time zone. runStartupCheck only checks that the file exists.
      final String startupInfo = "success" + "\n" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date());
      Files.writeString(startupFile, startupInfo);
    }
    catch (final IOException e) {
      // A failed write is only logged. The next start then finds no marker and raises the force
      // flag.
      Log2.getLogger("startup").error(e.getMessage(), e);
    }
  }

  protected AppBootstrap(@NotNull @NonNls final String pref) {
    // The prefix is set once here. The AppProperties lookups in this class's instance methods run
    // only after an instance is built.
    AppProperties.setPrefix(pref);
  }

  @NonNls
  public static void logPaths(AppPaths paths, Logger log) {
    log.info("application root: " + paths.getApplicationRoot());
    log.info("defaults root   : " + paths.getDefaultsRoot());
    log.info("settings root   : " + paths.getSettingsRoot());
    log.info(".app directory  : " + paths.getAppDirectory());
    if (OperatingSystem.isLinux()) {
      log.info("Linux version: " + getLinuxVersion(log));
      log.info("WSL          : " + OperatingSystem.isWsl());
    }
  }

  protected final void setupSwtDisposeHandler(@Nullable final ErrorHandler errorHandler) {
    // Settings fall back in a chain: ui.assertionOnNonDisposedSwtResource defaults to
    // ui.detectLeaks, which defaults to Debug.updateCheckSelf.
    final boolean assertionOnNonDisposed = AppProperties.getBoolean("ui.assertionOnNonDisposedSwtResource",
                                                                    AppProperties.getBoolean("ui.detectLeaks",
                                                                                             Debug.updateCheckSelf));

    try {
      Resource.setNonDisposeHandler(resource -> {
        // A loud report needs both the flag and an error handler. Without either, the leaked
        // resource is only reported silently to the bug file reporter.
        if (assertionOnNonDisposed && errorHandler != null) {
          final String message = "Non-disposed SWT resource";
          final Logger log = Log2.getLogger("sc.swt");
          log.error(message, resource);
          errorHandler.reportError(message, resource);
        } else {
          BugFileReporter.getInstance().reportSilently(resource);
        }
      });
    } catch (NoSuchMethodError e) {
      final Logger log = Log2.getLogger("sc.swt");
      log.error("Old SWT used", e);
    }
  }

  protected final void loadJnaLibrary(@NotNull final AppPaths paths, @NotNull final Logger log) {
    // JNA does not unpack its own native library. The copy installed below is used instead.
    System.setProperty("jna.nounpack", "true");

    Path extPath = getNativeLibPath(paths, "jna/" + Platform.RESOURCE_PREFIX);
    if (extPath == null) {
      // Without nativeLibs.dir, the library goes to jna.tmp/<platform prefix> in the settings
      // root.
      extPath = paths.getSettingsRoot().resolve("jna.tmp/" + Platform.RESOURCE_PREFIX);
    }
    // The file must be in place before jna.boot.library.path points at it and before Kernel32 is
    // touched, because touching Kernel32 loads JNA's native code.
    installJnaResource(extPath, log);

    System.setProperty("jna.boot.library.path", PathUtils.getAbsolutePathString(extPath));

    // reset the process error mode to the system default
    if (OperatingSystem.isWindows()) {
      try {
        if (Kernel32.INSTANCE != null) {
          Kernel32.INSTANCE.SetErrorMode(0);
        } else {
          // A null instance is treated as impossible and thrown. It does not go to the
          // UnsatisfiedLinkError path below.
          throw new ShouldNotHappenException();
        }
      } catch (UnsatisfiedLinkError e) {
        log.error(e.getMessage(), e);
        System.err.println("JNA could not be initializied.");
        System.exit(-1);
      }
    }
  }

  protected final void configureNetwork(@NotNull final AppConfiguration configuration) {
    // A value given on the command line is kept. Only an unset property defaults to system
    // proxies.
    if (!System.getProperties().containsKey("java.net.useSystemProxies")) {
      System.setProperty("java.net.useSystemProxies", "true");
    }

    if (AppProperties.getBoolean("http.ssl.noVerify", false)) {
      TrustAllTls.installDefault();
    }

    // Sets the HTTP user agent, for example "<agent name>/<version>", from the configuration's
    // version.
    System.setProperty("http.agent", AppInfo.getAgentName() + "/" + configuration.getVersion());

    final SystemCaOption systemCert = new SystemCaOption(this);
    // The option defaults to true on Windows. Its value decides whether the OS certificate store
    // is used.
    if (systemCert.getValue(isWindows)) {
      if (OperatingSystem.isWindows()) {
        // WINDOWS-ROOT selects the JDK's Windows root certificate store as the default trust store
        // type.
        System.setProperty("javax.net.ssl.trustStoreType", "WINDOWS-ROOT");
      } else {
        final Logger log = Log2.getLogger("sc.networking");
        log.warn("No system trust store availble for this operating system.");
      }
    }
  }

  protected final void checkJavaVersion(final String requiredVersion) {
    try {
      // Touch some classes that are not available with every JRE
      ManagementFactory.getGarbageCollectorMXBeans();
      // Asks for the com.sun.management flavor of the OS bean, which a JRE without those classes
      // cannot resolve.
      ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);
      ManagementFactory.getRuntimeMXBean();
      ManagementFactory.getThreadMXBean();
    } catch (NoClassDefFoundError e) {
      // Exits with code 0 after printing the requirement, as the version check below does.
      System.err.println("Please use a Java Runtime Environment from Oracle, version " + requiredVersion + " or newer.");
      System.exit(0);
    }

    if (!JavaVersion.isAtLeast(requiredVersion)) {
      System.err.println("A Java version " + requiredVersion + " or newer is required.");
      System.exit(0);
    }
  }

  protected void showSettingsErrors(final NotificationManager dispatcher, final Set<Path> errorFiles) {
    // With no failed files, nothing is shown unless debug.dummyNotifications is set. That flag
    // posts four sample notices of different severities and lengths.
    if (errorFiles.isEmpty()) {
      if (AppProperties.getBoolean("debug.dummyNotifications", false)) {
        new LongWordNotice(this, "debug-error", null, "An error occurred js dfjs df jsdfj sdfjs dfsj df sdfsj f sdf lsfj ksdfk", NotificationSeverity.ERROR, null, true, dispatcher).removeFromDispatcher();
        new LongTextNotice(this, "debug-warning", null, "Warning", NotificationSeverity.WARNING, null, true, dispatcher).removeFromDispatcher();
        new DebugOptionsNotice(this, "debug-info", null, "Information", NotificationSeverity.INFO, null, true, dispatcher, dispatcher).removeFromDispatcher();
        final Notification notification = new WrappedTextNotice(this, "debug-auto-closing-info", null, "Auto-closing Info", NotificationSeverity.INFO, null, true, dispatcher);
        // Only the auto-closing sample gets a priority of 3.
        notification.setPriority(3);
        notification.removeFromDispatcher();
      }
      return;
    }

    // The displayed names are file names only, sorted. The notice also receives the full paths in
    // errorFiles.
    final List<String> fileNames = new ArrayList<>(errorFiles.size());
    for (final Path file : errorFiles) {
      fileNames.add(PathUtils.getFileNameString(file));
    }
    Collections.sort(fileNames);

    // The id ends in seconds since the epoch, so notices raised in different seconds get distinct
    // ids.
    new SettingsReadErrorNotice(this, "settings-corrupt-" + System.currentTimeMillis() / 1000, null, "Some settings could not be read.", NotificationSeverity.WARNING, null, true, dispatcher, errorFiles, fileNames).removeFromDispatcher();
  }

  /**
   * Matches only the two suffixes below. For example, "en_US.UTF-8" and "de_DE.utf8" pass, while
   * null, "C" or "POSIX" do not.
   */
  private static boolean isUtf8Locale(@Nullable final String locale) {
    if (locale == null) {
      return false;
    }
    return locale.endsWith(".utf8") || locale.endsWith(".UTF-8");
  }

  protected void showLocaleWarning(final NotificationManager dispatcher) {
    // Only Linux is checked, through its locale environment variables.
    if (!OperatingSystem.isLinux()) {
      return;
    }
    final String lcAll = System.getenv("LC_ALL");
    final String lcCType = System.getenv("LC_CTYPE");
    final String lang = System.getenv("LANG");

    final String utf8 = ".UTF-8";
    String envUsed = lcAll;

    // Detect overwriting LANG env variable
    boolean isUTF8 = false;
    if (envUsed == null) {
      envUsed = lcCType;
      // A UTF-8 LC_CTYPE counts as UTF-8 only when LANG is also set. envUsed then switches to LANG
      // for the notice id.
      if (envUsed != null) {
        if (lang != null && isUtf8Locale(envUsed)) {
          envUsed = lang;
          isUTF8 = true;
        }
      } else {
        // With neither LC_ALL nor LC_CTYPE set, LANG alone decides. For example, LANG=en_US.UTF-8
        // passes and LANG=C yields a warning.
        envUsed = lang;
        isUTF8 = isUtf8Locale(envUsed);
      }
    }

    if (envUsed == null || isUTF8) {
      return;
    }

    // The id embeds the variable's value, so a different locale value produces a different notice
    // id.
    new EncodingHintMessage(this, "lc_ctype-" + envUsed, null, "Experience problems with non-US-ASCII file names?", NotificationSeverity.WARNING, null, true, dispatcher).removeFromDispatcher();
  }

  protected void checkLicense(final ActivationManager activation, final NotificationManager dispatcher) {
    final LicenseInfo2 licenseView = activation.createView();

    final Date reRegisterExpirationDate = licenseView.getReRegisterExpirationDate();
    // A pending re-registration takes precedence. No support-expiry notice is shown with it.
    if (reRegisterExpirationDate != null) {
      new LicenseExpiredMessage(this, "reRegisterLicense2311", null, "Please re-register your license file.", NotificationSeverity.WARNING, null, true, dispatcher, reRegisterExpirationDate).removeFromDispatcher();
      return;
    }

    // Support expiry is checked only for professional, non-evaluation licenses without a
    // validUntil date.
    if (licenseView.getType() == LicenseType.professional &&
        !licenseView.isEvaluation() && licenseView.getValidUntil() == null) {
      showSupportExpiry(licenseView.getSupportExpiration(), activation.getListener(), dispatcher);
      return;
    }
  }

  protected void showSupportExpiry(@Nullable Date supportExpiration,
                                   final LinkRegistry licenseListener,
                                   final NotificationManager dispatcher) {
    if (supportExpiration == null) {
      return;
    }

    // Positive means the expiry lies in the past. A notice is shown from four weeks before expiry
    // onward.
    final long timediff = System.currentTimeMillis() - supportExpiration.getTime();
    // 28 days × 86,400,000 ms = 2,419,200,000 ms. The int part 2,419,200 is widened by 1000L, so
    // it does not overflow.
    final long FOUR_WEEKS = 4 * 7 * 24 * 60 * 60 * 1000L;
    // For example, an expiry 10 days ahead gives −864,000,000 ms, above −FOUR_WEEKS, so a "will
    // expire" notice follows. An expiry 30 days ahead shows nothing.
    if (timediff > -FOUR_WEEKS) {
      final boolean expired = timediff > 0;

      // The yy-MM-dd date in the short message ties it to this expiry date.
      final String dayMonth = new SimpleDateFormat("yy-MM-dd").format(supportExpiration);
      final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
      final String expirationYear = yearFormat.format(supportExpiration);
      final String currentYear = yearFormat.format(new Date());

      // The year is omitted from the text when expiry falls in the current calendar year.
      final String datePattern = Objects.equals(expirationYear, currentYear) ? "MMMM d" : "MMMM d yyyy";
      final String shortMessage;
      if (expired) {
        shortMessage = "support-expired-" + dayMonth;
      }
      else {
        shortMessage = "support-will-expire-" + dayMonth;
      }
      // Month names are in English whatever the default locale.
      final String formattedExpirationDate = new SimpleDateFormat(datePattern, Locale.US).format(supportExpiration);
      final String message;
      if (expired) {
        message = "Your support period has expired on " + formattedExpirationDate + ".";
      }
      else {
        message = "Your support period will expire on " + formattedExpirationDate + ".";
      }

      new PurchaseUpdateNotice(this, "supportExpired", shortMessage, null, message, NotificationSeverity.INFO, null, true, dispatcher, expired, licenseListener).removeFromDispatcher();
    }
  }

  protected void showFreeUpdatesExpired(@NotNull final AppConfiguration configuration,
                                        @NotNull final LicenseState updateCheckResult,
                                        @NotNull final LinkRegistry licenseListener,
                                        @NotNull final NotificationManager dispatcher) {
    // Only an OUTDATED state produces the notice.
    if (updateCheckResult != LicenseState.OUTDATED) {
      return;
    }

    // The license id in the notice id ties the notice to this license.
    new FreeUpdateExpiredNotice(this, "free-updates-expired-" + configuration.getLicenseId(), null, "Free Updates Expired", NotificationSeverity.INFO, null, true,
                                dispatcher, licenseListener).removeFromDispatcher();
  }

  protected void startDeadlockDetector(final Display display, final Logger log) {
    final Thread deadlockDetector = new DeadlockDetector(this, "deadlock-detector", display, log);
    // As a daemon thread, the detector does not keep the JVM alive after the other threads end.
    deadlockDetector.setDaemon(true);
    deadlockDetector.start();
  }

  protected final void checkAppTranslocation(AppPaths paths) {
    if (!OperatingSystem.isMac()) {
      return;
    }
    Path appRoot = paths.getAppDirectory();
    String absolutePath = appRoot != null ? appRoot.toString() : null;
    // macOS App Translocation runs a quarantined app from a randomized path under
    // /private/var/folders containing /AppTranslocation/. Both parts must match.
    if (absolutePath == null || !absolutePath.startsWith("/private/var/folders/") || !absolutePath.contains("/AppTranslocation/")) {
      return;
    }

    final String title = AppInfo.getAppName() + " should not be started from a .dmg file.";
    final String message = "Please move the application bundle to your normal file system (usually /Applications) and start from there.";
    // The dialog is shown before the display is disposed and the process exits with 0.
    SyncDialogs.runSyncSilently(null, AppInfo.getAppName(), title, message, true, SwtThreads.getUiHelper().getDefaultProvider());
    SwtThreads.disposeDisplay();
    System.exit(0);
  }

  private void installJnaResource(final Path extPath, @NotNull final Logger log) {
    // The JNA library is read from the JAR that holds JNA's Callback class. Pair.first is the file
    // bytes and Pair.second is the file name.
    final Pair extractedJna = findJnaNativeLibrary(Checks.notNull(ResourceUtils.getClassPath(Callback.class)));
    final Path jnaLib = extPath.resolve((String) extractedJna.second);

    final Path folder = jnaLib.getParent();
    try {
      Files.createDirectories(folder);
    } catch (IOException e) {
      log.fatal("Failed to create directory " + extPath);
      log.fatal("Ensure proper file system permissions and try again.");
      System.exit(-1);
    }

    // An identical existing copy is left untouched. A differing one is deleted and rewritten.
    if (Files.exists(jnaLib)) {
      final byte[] existingData;
      try {
        existingData = Files.readAllBytes(jnaLib);
      } catch (IOException e) {
        log.fatal("Could not read " + jnaLib);
        log.fatal("Ensure that no other processes are blocking accessing to this file.");
        System.exit(-1);
        // Never reached, but it lets the compiler treat existingData as definitely assigned after
        // the catch.
        throw new Error(); // unreachable
      }
      if (Arrays.equals(existingData, (byte[]) extractedJna.first)) {
        return;
      }

      if (!PathUtils.deleteFile(jnaLib)) {
        log.fatal("Could not write " + jnaLib);
        log.fatal("Delete it yourself and try again.");
        System.exit(-1);
      }

      log.info("File " + jnaLib + " different, needs to be rewritten");
    }

    try {
      Files.write(jnaLib, (byte[]) extractedJna.first);
    } catch (IOException e) {
      log.fatal("Could not write " + jnaLib);
      log.fatal("Check for proper file system permissions and ensure that no other processes are blocking accessing to this file.");
      System.exit(-1);
    }
  }

  @NotNull
  @SneakyThrows
  private Pair findJnaNativeLibrary(@NotNull final Path classPath) {
    Pair result = null;

    // Uses the first entry whose name contains "jnidispatch" and whose parent directory equals
    // Platform.RESOURCE_PREFIX.
    try (final ZipFile zipFile = new ZipFile(classPath.toFile())) {
      final Iterator iterator = new EnumerationIterator(zipFile.entries());
      while (iterator.hasNext()) {
        final ZipEntry entry = (ZipEntry) iterator.next();

        final String entryName = entry.getName();
        if (!entryName.contains("jnidispatch")) {
          continue;
        }

        // Splits the entry name on "/". For example, ".../win32-x86-64/jnidispatch.dll" gives a
        // second-to-last part of "win32-x86-64" and a last part of "jnidispatch.dll".
        final List<String> pathParts = TextUtil.split(entryName, "/", false);
        if (pathParts.size() < 2) {
          continue;
        }
        if (!pathParts.get(pathParts.size() - 2).equals(Platform.RESOURCE_PREFIX)) {
          continue;
        }

        // The 600 KB is only an initial buffer size, and the stream grows if needed.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(600 * 1024);
        EncodingWriters.copy(zipFile.getInputStream(entry), baos);
        result = new Pair(baos.toByteArray(), (String) CollectionUtils.last(pathParts));
        break;
      }
    }

    if (result == null) {
      // Rethrown unchecked by @SneakyThrows when no entry matched.
      throw new IOException("No expected entry found in " + classPath);
    }

    return result;
  }

  @Nullable
  private static Path getNativeLibPath(final AppPaths paths, final String relativePath) {
    // Returns null when nativeLibs.dir is unset, so callers fall back to the settings root.
    final String path = AppProperties.getProperty("nativeLibs.dir", (String)null);
    if (path == null) {
      return null;
    }
    Path result = PathUtils.toPath2(path).resolve(relativePath);
    // A relative nativeLibs.dir is taken relative to the application root.
    if (!result.isAbsolute()) {
      result = paths.getApplicationRoot().resolve(result);
    }
    PathUtils.ensureDirectory(result);
    return result;
  }

  @Nullable
  private static Properties loadThemeWithParents(final String theme, final Logger log, Set<String> visited) {
    Properties properties = loadThemeProperties(theme, log, visited);
    if (properties == null) {
      return null;
    }
    // Only the direct parent is loaded. Its keys are added where the child has none, so the
    // child's values win.
    final String parentTheme = properties.getProperty("extends");
    if (parentTheme != null) {
      // visited gains names only for themes loaded from absolute file paths, so resource themes
      // are not tracked.
      if (visited.contains(parentTheme)) {
        log.error("Cyclic dependency ignored: " + parentTheme);
      }
      else {
        Properties parentProperties = loadThemeProperties(parentTheme, log, visited);
        if (parentProperties != null) {
          for (Map.Entry<Object, Object> entry : parentProperties.entrySet()) {
            properties.computeIfAbsent(entry.getKey(), _k -> entry.getValue());
          }
        }
      }
      // "extends" is removed even when the parent failed to load or formed a cycle.
      properties.remove("extends");
    }
    return properties;
  }

  @Nullable
  private static Properties loadThemeProperties(final String theme, final Logger log, Set<String> visited) {
    final Properties properties = new Properties();

    final Path themePath = PathUtils.toPathOrNull(theme);
    // A name is treated as a file only when it forms an absolute path to an existing regular file.
    // Anything else is looked up as a classpath resource under "/".
    if (themePath != null && themePath.isAbsolute() && Files.isRegularFile(themePath)) {
      if (!loadThemeFile(themePath, properties, log)) {
        return null;
      }
      // Only file-based themes are recorded in visited.
      visited.add(theme);
    } else {
      try (final InputStream is = ResourceUtils.openResource("/" + theme)) {
        properties.load(is);
      }
      catch (final IOException e) {
        log.error("Error loading theme resource " + theme, e);
        return null;
      }
    }
    return properties;
  }

  private static void createPatchTheme(final boolean darkTheme,
                                       final AppPaths paths,
                                       final ThemeColorMap colors, final Logger log) {

    // Light and dark themes each keep their own patch file in the settings root.
    final Path patchThemePath = paths.getSettingsRoot().resolve(darkTheme ? "dark-patch.theme" : "light-patch.theme");
    try {
      // Creates an empty patch file when absent. An existing one is kept, and any other creation
      // failure is logged.
      Files.createFile(patchThemePath);
    } catch (FileAlreadyExistsException ignored) {
    } catch (IOException e) {
      log.error("Failed to create file " + patchThemePath, e);
    }

    Properties patchProperties = new Properties();
    // The load result is ignored. On failure the properties stay empty and the colors are
    // unchanged.
    loadThemeFile(patchThemePath, patchProperties, log);
    colors.loadProperties(patchProperties);
  }

  private static boolean loadThemeFile(Path themePath, Properties patchProperties, Logger log) {
    try (final InputStream is = Files.newInputStream(themePath)) {
      patchProperties.load(is);
      log.info("Loaded " + patchProperties.size() + " entries from theme file " + themePath);
      return true;
    }
    catch (IOException | IllegalArgumentException e) {
      log.error("Error loading theme file " + themePath, e);
      return false;
    }
  }

  private static String dumpThreads() {
    final StringBuilder sb = new StringBuilder(10000);
    sb.append("Thread-dump:\n");
    final Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
    // Threads are sorted by name with nulls first, so dumps list threads in a stable order.
    final List<Thread> threads = CollectionUtils.toSortedList(allStackTraces.keySet(),
                                                              (Comparator<Thread>) (t1, t2) -> VersionUtils.compareNullsFirst(t1.getName(),
                                                                                                                              t2.getName()));

    for (final Thread t : threads) {
      final StackTraceElement[] stackTraceElements = allStackTraces.get(t);
      // Threads with empty stacks are left out of the dump.
      if (stackTraceElements.length == 0) {
        continue;
      }
      sb.append(t.getName());
      sb.append(":\n");
      appendStackTrace(stackTraceElements, sb);
    }
    return sb.toString();
  }

  private static void appendStackTrace(StackTraceElement[] stackTraceElements, StringBuilder sb) {
    for (StackTraceElement element : stackTraceElements) {
      sb.append("\t");
      sb.append(element.toString());
      sb.append("\n");
    }
  }

  private static void setMacTheme(final boolean darkTheme, final Display display, final Logger log) {
    final ClassLoader loader = display.getClass().getClassLoader();
    try {
      // Reflection is used because this Cocoa class exists only in the macOS build of SWT. It is
      // loaded through the display's class loader.
      final Class<?> osClass = loader.loadClass("org.eclipse.swt.internal.cocoa.OS");
      final Method macOSSetTheme = osClass.getDeclaredMethod("setTheme", boolean.class);
      macOSSetTheme.invoke(null, darkTheme);

    }
    catch (final ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
      // A failed switch is only logged, and the theme load continues.
      log.error(exception);
    }
  }

  private static boolean readProperty(final Path file, final String prop, final Logger log,
                                             final ValueHolder resultHolder) {
    String value;
    try {
      value = readSettingsFile(file, log).get(prop);
    }
    catch (final NoSuchFileException e) {
      log.info("File " + file + " not found.");
      return false;
    }
    catch (IOException e) {
      log.warn("Error reading " + file, e);
      return false;
    }
    if (value != null) {
      // The holder receives a value only when the key was found, so a false result leaves it
      // unchanged.
      resultHolder.getAndSet(value);
      return true;
    }
    return false;
  }

  private static Map<String, String> readSettingsFile(final Path settingsFile, final Logger log) throws IOException {
    final Map<String, String> propertiesMap = new HashMap<>();
    try (final BufferedReader reader = Files.newBufferedReader(settingsFile, StandardCharsets.UTF_8)) {
      String line;
      while ((line = reader.readLine()) != null) {
        // The limit of 2 splits at the first "=", so values may contain "=". For example,
        // PRETTY_NAME="Some OS 1.0" gives the name PRETTY_NAME and the value "Some OS 1.0" with
        // its quotes removed.
        final String[] parts = line.split("=", 2);
        // Lines without "=", including blank lines, are skipped with a warning.
        if (parts.length != 2) {
          log.warn("In file '" + settingsFile + "' following unexpected line is ignored: " + line);
        }
        else {
          final String name = parts[0].trim();
          if (name.isEmpty()) {
            log.warn("In file '" + settingsFile + "' following unexpected line is ignored: " + line);
          }
          else {
            // A repeated name keeps its last value, since put replaces earlier ones.
            propertiesMap.put(name, TextUtil.unquote(parts[1].trim(), '"'));
          }
        }
      }
    }
    return propertiesMap;
  }

}
