/*
 * Locates a bootstrapped application's directories and files and reads the data needed to start
 * it. Path helpers derive the per-user config and update source directories from the platform,
 * environment variables and system properties, and find the application root from where this class
 * was loaded. The repo directory keeps a numbered 'current' file with a 'current.bak' copy.
 * readConfiguration loads a control file as an update manifest, reads the main class and jar list
 * from bootloader/config inside the repository copy of bootloader-config.jar, and maps each listed
 * jar through the manifest to a file in the repository. Other helpers compute SHA-1 based digests
 * and ids and parse build properties; all static state is fixed once by the class initializer.
 */
package nortania;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import com.miratra.io.BaseEncodedNumber;
import com.miratra.io.FileUtils;
import com.miratra.io.PathUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.miratra.io.PathUtils.getAbsolutePathString;
import static com.miratra.io.PathUtils.getFileNameString;
import static com.miratra.io.PathUtils.joinPath;
import static com.miratra.io.PathUtils.toPathOrNull;
import static java.nio.file.Files.isDirectory;
import static java.nio.file.Files.isRegularFile;
import static java.nio.file.Files.newBufferedReader;
import static java.nio.file.Files.newBufferedWriter;
import static java.nio.file.Files.newInputStream;
import static java.nio.file.Files.readSymbolicLink;
import static nortania.Check.requireNonNull;
import static nortania.FsPath.resolveInto;
import static nortania.TextUtil.isBlank;
import static nortania.TextUtil.split;
import static nortania.TextUtil.toHexSeparated;

public class BootloaderUtils {
  /**
   * Read once in the static initializer, so setting smartboot.debug after this class is loaded has
   * no effect on logDebug.
   */
  private static final boolean debugEnabled;

  /**
   * Location of the bootloader jars inside an installation, which differs on macOS; bootloaderJar
   * and bootloaderConfigJar are derived from it, and getInstallRoot compares the app root against
   * its parent.
   */
  private static final FsPath libDirectory;
  private static final FsPath bootloaderJar;
  private static final FsPath bootloaderConfigJar;

  /**
   * Maps the current window system to the group name substituted for $G in additional jar names;
   * all three GTK variants share "gtk".
   */
  private static final Map platformNames;  // WindowSystem -> String

  static {
    // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
    debugEnabled = Boolean.getBoolean("smartboot.debug");

    if (Platform2.isMac()) {
      libDirectory = FsPath.ofAbsolute("/Contents/Resources/Java");
    } else {
      libDirectory = FsPath.ofAbsolute("lib");
    }
    bootloaderJar = libDirectory.resolve("bootloader.jar");
    bootloaderConfigJar = libDirectory.resolve("bootloader-config.jar");

    platformNames = new HashMap();
    platformNames.put(WindowSystem.WIN32, "win32");
    platformNames.put(WindowSystem.COCOA, "cocoa");
    platformNames.put(WindowSystem.GTK_1, "gtk");
    platformNames.put(WindowSystem.GTK_2, "gtk");
    platformNames.put(WindowSystem.GTK_3, "gtk");
  }

  /**
   * @throws BugException if the resource is missing or the properties are invalid
   */
  public static BuildInfo2 readBuildResource(String resource) {
    // Both a missing resource, caught by the null check, and a parse failure end up wrapped in
    // BugException, so callers see no checked exception.
    try {
      return parseBuildInfo((InputStream) requireNonNull(BootloaderUtils.class.getResourceAsStream(resource)));
    } catch (Exception e) {
      throw new BugException(e);
    }
  }

  /**
   * Windows uses APPDATA through resolveInstallDir, macOS uses ~/Library/Preferences/<brand>, and
   * other systems use XDG_CONFIG_HOME or ~/.config with the lower-cased brand; whenever no result
   * was chosen the fallback is ~/.<brand in lower case>.
   */
  @NotNull
  public static Path getUserConfigDir(String brandName, String vendor) {
    Path result = null;

    if (Platform2.isWindows())
      result = resolveInstallDir(toPathOrNull(System.getenv("APPDATA")), brandName, vendor);
    else if (Platform2.isMac()) {
      result = joinPath(SystemProperties.userHome, "Library/Preferences/" + brandName);
    } else {
      // When XDG_CONFIG_HOME is set but not an absolute existing directory, result stays null and
      // the hidden home directory fallback below is used rather than ~/.config.
      String str = System.getenv("XDG_CONFIG_HOME");
      if (str != null) {
        Path path = toPathOrNull(str);
        if (path != null && path.isAbsolute() && isDirectory(path))
          result = path.resolve(brandName.toLowerCase());
      } else
        result = (Paths.get(SystemProperties.userHome, ".config")).resolve(brandName.toLowerCase());
    }

    if (result == null)
      result = joinPath(SystemProperties.userHome, "." + brandName.toLowerCase());
    return result;
  }

  /**
   * Returns null for a null, relative or non-existing directory so getUserConfigDir can fall back.
   */
  @Nullable
  public static Path resolveInstallDir(@Nullable Path appDataDir, @NotNull String brandName, @NotNull String vendor) {
    Path result;

    // mis-configured APPDATA environment variable
    if (appDataDir == null || !appDataDir.isAbsolute() || !isDirectory(appDataDir)) {
      result = null;
    } else {
      // The vendor folder is skipped when brand and vendor match ignoring case; for brand "Foo"
      // and vendor "Bar" the name is "Bar/Foo", for vendor "foo" it is just "Foo", and an empty
      // vendor also gives "Foo".
      String dirName = Objects.equals(brandName.toLowerCase(), vendor.toLowerCase()) ? brandName : (vendor + (isBlank(vendor) ? "" : "/")) + brandName;
      result = appDataDir.resolve(dirName);
    }
    return result;
  }

  public static Path resolveInSourceDir(String brandName, String vendor, String subdir) {
    return getSourceDirectory(brandName, vendor).resolve(subdir);
  }

  public static Path getRepoDir(String brandName, String vendor) {
    return getSourceDirectory(brandName, vendor).resolve("repo");
  }

  public static Path getCurrentLink(Path repoDir) {
    return repoDir.resolve("current");
  }

  public static Path getCurrentBackupLink(Path repoDir) {
    return repoDir.resolve("current.bak");
  }

  /**
   * Reads the control number from 'repoDir/current', falling back to 'repoDir/current.bak'.
   */
  @Nullable
  public static Integer readCurrentNumber(Path repoDir) throws IOException {
    // The backup is consulted when 'current' is missing or unreadable; a read failure on 'current'
    // is rethrown only if no backup file exists.
    Path current = getCurrentLink(repoDir);
    Path backup = getCurrentBackupLink(repoDir);
    if (isRegularFile(current)) {
      try {
        return readIntFile(current);
      } catch (IOException e) {
        if (!isRegularFile(backup))
          throw e;
      }
    }
    if (isRegularFile(backup)) {
      // Reaching this line means 'current' was missing or failed to parse, so after reading the
      // backup it is copied over 'current'; an unreadable backup throws before 'current' is
      // touched.
      int result = readIntFile(backup);
      // restore the current file from the backup
      Files.deleteIfExists(current);
      FileUtils.copyFile(backup, current);
      return result;
    }
    // Neither file exists, which callers see as no current number.
    return null;
  }

  /**
   * Hashes the UTF-8 bytes of every non-empty id in list order with SHA-1, so ["a", "", "b"] gives
   * the same id as ["a", "b"].
   */
  public static BaseEncodedNumber computeHashId(List ids) throws IOException {
    MessageDigest md = createSha1Digest();
    for (String id : (List<String>) ids) {
      if (id.isEmpty()) continue;
      md.update(id.getBytes(StandardCharsets.UTF_8));
    }
    byte[] bytes = md.digest();
    // Clearing the top bit and setting the next one keeps the first byte within 0x40..0x7F, e.g.
    // 0xC3 becomes 0x43 and 0x12 becomes 0x52, so the 20 bytes read as a positive number with a
    // fixed leading bit.
    bytes[0] &= 0x7F;
    bytes[0] |= (byte) 0x40;

    return BaseEncodedNumber.ofBytes(bytes);
  }

  public static String computeFileDigest(Path file) throws IOException {
    // A symbolic link is hashed by the text of its target path, not the content it points to;
    // directories and missing paths fall to the empty-stream case.
    if (Files.isSymbolicLink(file)) {
      Path contents = readSymbolicLink(file);
      return computeStreamDigest(new ByteArrayInputStream(contents.toString().getBytes(StandardCharsets.UTF_8)));
    } else if (Files.isRegularFile(file)) {
      try (InputStream inputStream = newInputStream(file)) {
        return computeStreamDigest(inputStream);
      }
    } else {
      return computeStreamDigest(new ByteArrayInputStream(new byte[0]));
    }
  }

  /**
   * Writes the value in decimal followed by a line separator, the form readIntFile parses back
   * from the first line.
   */
  public static void writeIntFile(Path file, int value) throws IOException {
    try (PrintWriter writer = new PrintWriter(newBufferedWriter(file))) {
      writer.println(value);
    }
  }

  @NotNull
  public static Path getInstallRoot() {
    Path appRoot = findAppRoot();
    Path installRoot;
    if (!Platform2.isMac()) {
      installRoot = appRoot;
    } else {
      String pathName = getAbsolutePathString(appRoot);
      String libPath = libDirectory.requireParent().getPath();
      // On macOS findAppRoot already drops the Java folder, so an app root like
      // X.app/Contents/Resources ends with the lib directory's parent and two getParent calls give
      // the bundle X.app.
      if (pathName.endsWith(libPath)) {
        installRoot = appRoot.getParent().getParent();
      } else {
        Log2.getLogger("bootloader").warn("Strange installation root '" + appRoot + "'");
        installRoot = appRoot;
      }
    }
    return installRoot;
  }

  @NotNull
  public static Path findAppRoot() {
    Path classSource = getClassSourcePath();

    Path baseDir;
    // A regular file means the class was loaded from a jar; anything else is treated as a class
    // directory of a development build.
    if (isRegularFile(classSource)) {
      // application type: jar file, from {appRoot}/lib (Win/Unix) or {appRoot}/Java (macOS)
      baseDir = classSource.getParent();
      if (baseDir == null) throw new InternalError("Can't determine parent file.");
      if (Platform2.isMac()) {
        // A jar directly in the Java (macOS) or lib folder, compared ignoring case, makes the
        // folder above the app root; a jar anywhere else makes its own folder the root.
        if ("Java".equalsIgnoreCase(getFileNameString(baseDir))) {
          baseDir = baseDir.getParent();
        } else {
          return baseDir;
        }
      } else {
        if ("lib".equalsIgnoreCase(getFileNameString(baseDir))) {
          baseDir = baseDir.getParent();
        } else {
          return baseDir;
        }
      }
    } else {
      // Separators are normalized to '/' so the marker suffix also matches Windows paths.
      String pathName = getAbsolutePathString(classSource).replace(File.separatorChar, '/');
      String markerName = "production/q-bootloader";
      if (pathName.endsWith(markerName)) {
        // application type: production/q-bootloader (dev mode)
        baseDir = classSource.getParent();
        // Three levels up from the class directory: R/x/production/q-bootloader gives R, which
        // must contain a src directory.
        baseDir = baseDir != null ? baseDir.getParent() : null;
        baseDir = baseDir != null ? baseDir.getParent() : null;

        Check.assertTrue(isDirectory(baseDir.resolve("src")));
      } else {
        // application type: any other class dir (dev mode)
        baseDir = classSource.getParent();
        // Any other class directory is taken to sit four levels below the root, so R/a/b/c/d gives
        // R.
        baseDir = baseDir != null ? baseDir.getParent() : null;
        baseDir = baseDir != null ? baseDir.getParent() : null;
        baseDir = baseDir != null ? baseDir.getParent() : null;
        baseDir = baseDir != null ? baseDir.getParent() : null;
      }
    }
    if (baseDir == null)
      throw new InternalError("Can't determine appRoot; source=" + classSource);
    return baseDir;
  }

  /**
   * The control file name carries the number in decimal, e.g. 7 gives sourceDir/control-7.
   */
  public static Path getControlFile(Path sourceDir, int number) {
    return sourceDir.resolve("control-" + number);
  }

  /**
   * The smartboot.sourceDirectory property wins and is used as given, with no "updates" folder
   * added; otherwise "updates" is appended to a platform-specific per-user directory.
   */
  public static Path getSourceDirectory(String brandName, String vendor) {
    Path dir;
    String sourceDir = System.getProperty("smartboot.sourceDirectory");
    if (sourceDir != null) {
      dir = Paths.get(sourceDir);
      if (!dir.isAbsolute()) {  // resolve relative to the application root
        dir = findAppRoot().resolve(sourceDir);
      }
    } else {
      Path userConfigDir = null;
      if (Platform2.isMac()) {
        userConfigDir = joinPath(SystemProperties.userHome, "Library/Application Support/" + brandName);
      } else if (Platform2.isLinux()) {
        // On Linux the data home is used only when it is absolute and exists; otherwise, and on
        // other systems, the directory from getUserConfigDir is used.
        Path localHome = SystemProperties.getDataHome();
        if (localHome.isAbsolute() && isDirectory(localHome))
          userConfigDir = localHome.resolve(brandName.toLowerCase());
      }
      if (userConfigDir == null)
        userConfigDir = getUserConfigDir(brandName, vendor);
      dir = userConfigDir.resolve("updates");
    }
    return dir;
  }

  /**
   * Reads {@code bootloader/config} from {@code bootloader-config.jar}.
   *
   * @return a Pair with at left the main class name and at right a list of all JAR files the started application needs to run
   * @throws IOException if an I/O error occurs
   */
  public static Pair readConfiguration(Path controlFile, Path repoRoot, Properties bootProperties) throws IOException {
    // The manifest is read without signature checks and describes which repository file holds each
    // installed file name.
    UpdateManifest manifest;
    try (InputStream inputStream = newInputStream(controlFile)) {
      manifest = UpdateManifest.loadUnsigned(inputStream);
    }

    Logger logger = Log2.getLogger("bootloader");
    logger.debug("readConfigurationFromControlFile: controlFile=" + controlFile + ",repoRoot=" + repoRoot + ",bootProperties=" + bootProperties);
    // Fails with ControlFileException when the config jar is not listed in the manifest, has no
    // repository name or is absent from repoRoot.
    Path configFile = resolveRepositoryFile(bootloaderConfigJar, controlFile, manifest, repoRoot);
    logger.debug("configFile=" + configFile);

    // findResource searches only the config jar's own URL, so a bootloader/config visible through
    // other class loaders is not picked up.
    URL resource = new URLClassLoader(new URL[]{configFile.toUri().toURL()}, new NullResourceClassLoader()).findResource("bootloader/config");
    if (resource == null)
      throw new IOException("Could not find bootloader/config in " + configFile);

    logger.debug("resource=" + resource);
    try (InputStream inputStream = resource.openStream()) {
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
        // The first line is the main class name; an empty resource leaves it null and gives an
        // empty jar list.
        String mainClass = reader.readLine();

        List classpathEntries = new ArrayList();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
          // Each further line is a jar name taken as a sibling of bootloader-config.jar, i.e. in
          // the same lib folder, and mapped through the manifest to its repository file.
          FsPath jarName = bootloaderConfigJar.resolveSibling(line);
          classpathEntries.add(resolveRepositoryFile(jarName, controlFile, manifest, repoRoot));
        }

        // Additional jars are appended after those from the config, in the order given by
        // getAdditionalJars.
        for (String name : (List<String>) getAdditionalJars(bootProperties)) {
          FsPath jarName = bootloaderConfigJar.resolveSibling(name);
          classpathEntries.add(resolveRepositoryFile(jarName, controlFile, manifest, repoRoot));
        }

        return new Pair(mainClass, classpathEntries);
      }
    }
  }

  public static BuildInfo2 readBuildInfo(Path appRoot) throws IOException {
    InputStream inputStream = null;
    Path bootJar = resolveInto(appRoot, bootloaderJar);
    URLClassLoader classLoader = new URLClassLoader(new URL[]{bootJar.toUri().toURL()}, ClassLoader.getSystemClassLoader());
    // The class loader with the system parent looks up bootloader/build inside bootloader.jar
    // below appRoot.
    inputStream = classLoader.getResourceAsStream("bootloader/build");

    // try <src>/resources/<brand>/build as fallback
    if (!Debug.isRelease())
      try {
        // Outside release builds a series of build files under the source tree is tried in order
        // and the first that exists is used; only NoSuchFileException is ignored, other I/O errors
        // propagate.
        if (inputStream == null)
          inputStream = newInputStream(appRoot.resolve("src/main/resources/smartgit/build"));
      } catch (NoSuchFileException noSuchFileException) {
      }

    if (!Debug.isRelease())
      try {
        if (inputStream == null)
          inputStream = newInputStream(appRoot.resolve("src/main/resources/nortania/build"));
      } catch (NoSuchFileException noSuchFileException) {
      }

    if (!Debug.isRelease())
      try {
        if (inputStream == null)
          inputStream = newInputStream(appRoot.resolve("src/app/resources/deepgit/build"));
      } catch (NoSuchFileException noSuchFileException) {
      }

    if (!Debug.isRelease())
      try {
        if (inputStream == null)
          inputStream = newInputStream(appRoot.resolve("src/deepgit/resources/deepgit/build"));
      } catch (NoSuchFileException noSuchFileException) {
      }

    if (!Debug.isRelease())
      try {
        if (inputStream == null)
          inputStream = newInputStream(appRoot.resolve("src/main/resources/smartsvn/build"));
      } catch (NoSuchFileException noSuchFileException) {
      }

    if (inputStream == null)
      throw new IOException("Could not find build properties for '" + appRoot + "'.");
    try {
      return parseBuildInfo(inputStream);
    } catch (ParseException e) {
      // The ParseException is replaced by an IOException that names only appRoot.
      throw new IOException("Could not parse build-properties for '" + appRoot + "'.");
    } finally {
      inputStream.close();
    }
  }

  /**
   * Prints to standard output only when smartboot.debug was true when this class was loaded.
   */
  public static void logDebug(String message) {
    if (!debugEnabled)
      return;
    System.out.println(message);
  }

  /**
   * Loads bootloader properties from jar.
   *
   * @return The properties, empty if not found.
   */
  public static Properties loadBootProperties() {
    // An I/O error while loading is ignored, so the returned properties hold whatever was read
    // before it, possibly nothing.
    Properties bootProperties = new Properties();
    try {
      // The leading slash makes the lookup absolute rather than relative to this class's package.
      InputStream propertiesInputStream = BootloaderUtils.class.getResourceAsStream("/bootloader/properties");
      if (propertiesInputStream != null)
        bootProperties.load(propertiesInputStream);
    } catch (IOException ioException) {}

    return bootProperties;
  }

  /**
   * Checks if the installation root has a checksums file.
   *
   * @return true for a debug build or if the checksums file exists, otherwise false.
   */
  public static boolean hasChecksums() {
    // Debug builds count as having checksums without touching the file system.
    if (Debug.debugBuild)
      return true;

    Path installRoot = getInstallRoot();
    Path checksumsFile = getChecksumsFile(installRoot);
    if (Files.isRegularFile(checksumsFile))
      return true;

    // On macOS a "checksums" file directly in the install root is accepted besides the one under
    // Contents/Resources.
    if (Platform2.isMac()) {
      return Files.isRegularFile(installRoot.resolve(PathUtils.getFileNameString(checksumsFile)));
    } else {
      return false;
    }
  }

  /**
   * Returns installRoot/checksums, or installRoot/Contents/Resources/checksums on macOS.
   */
  public static Path getChecksumsFile(@NotNull Path installRoot) {
    String path = "checksums";
    if (Platform2.isMac()) {
      path = "Contents/Resources/" + path;
    }
    return installRoot.resolve(path);
  }

  private static MessageDigest createSha1Digest() throws IOException {
    try {
      // "SHA" is the standard algorithm name for SHA-1, giving a 20-byte digest; failures to get
      // it are turned into IOException with only the message kept.
      return MessageDigest.getInstance("SHA");
    } catch (NoSuchAlgorithmException | InternalError e) {
      throw new IOException(e.getMessage());
    }
  }

  private static int readIntFile(Path file) throws IOException {
    try {
      try (BufferedReader in = newBufferedReader(file)) {
        // An empty file makes readLine return null, which parseInt rejects, so empty and
        // non-numeric files both surface as IOException.
        return Integer.parseInt(in.readLine());
      }
    } catch (NumberFormatException e) {
      throw new IOException(e);
    }
  }

  private static String computeStreamDigest(InputStream inputStream) throws IOException {
    int size = 0;
    MessageDigest digest = createSha1Digest();
    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
    byte[] buffer = new byte[65536];
    // read returns -1 at end of stream; with a non-empty buffer it never returns 0, so the loop
    // ends only at end of data.
    for (int n = bufferedInputStream.read(buffer); n > 0; n = bufferedInputStream.read(buffer)) {
      size += n;
      digest.update(buffer, 0, n);
    }
    // Empty input is not hashed: a zero-filled array of SHA-1 length is converted instead, and the
    // result is hex text without separators.
    byte[] digestBytes = (size > 0) ? digest.digest() : new byte[20];
    return toHexSeparated(digestBytes, false, "");
  }

  private static BuildInfo2 parseBuildInfo(InputStream inputStreamArg) throws IOException, ParseException {
    int buildNumber;
    Date buildDate;
    String displayVersion;
    try (InputStream inputStream = inputStreamArg) {
      Properties properties = new Properties();
      properties.load(inputStream);
      Integer buildNumber2 = Integer.parseInt(properties.getProperty("buildNumber"));
      if (buildNumber2.intValue() <= 0) buildNumber2 = null;
      buildNumber = buildNumber2.intValue();
      // The build date must be yyyy-MM-dd; the US locale keeps parsing independent of the default
      // locale.
      buildDate = (new SimpleDateFormat("yyyy-MM-dd", Locale.US)).parse(properties.getProperty("buildDate"));
      displayVersion = properties.getProperty("displayVersion");
    }
    return new BuildInfo2(buildNumber, buildDate, displayVersion);
  }

  private static List getAdditionalJars(Properties bootProperties) {
    String jars;
    List list = new ArrayList();

    // A smartboot.additionalJars system property overrides the value from the boot properties.
    jars = System.getProperty("smartboot.additionalJars");

    if (jars == null)
      jars = bootProperties.getProperty("smartboot.additionalJars");

    if (jars != null) {
      logDebug("smartboot.additionalJars: " + jars);

      WindowSystem windowSystem = WindowSystem.CURRENT;
      for (String jar : (List<String>) split(jars, ",", false)) {
        // Comma-separated names get $P replaced by the window system id and $G by its group name,
        // so "swt-$G.jar" on GTK_3 becomes "swt-gtk.jar".
        jar = jar
                .replace("$P", windowSystem.getId())
                .replace("$G", (String)platformNames.get(windowSystem));
        list.add(jar);
      }
    }

    return list;
  }

  /**
   * @throws BugException if the code source could not be extracted
   */
  @NotNull
  private static Path getClassSourcePath() {
    // The smartboot.classSource property replaces the real code source location, which changes
    // what findAppRoot treats as the jar or class directory.
    String source = System.getProperty("smartboot.classSource");
    if (source != null) {
      Path source2 = Paths.get(source);
      return source2;
    }
    Path ret = getCodeSourcePath();
    return ret;
  }

  /**
   * @throws BugException if the code source could not be extracted
   */
  private static Path getCodeSourcePath() {
    URL loc = BootloaderUtils.class.getProtectionDomain().getCodeSource().getLocation();
    try {
      // Only file: locations are accepted; other protocols and URIs that cannot become a Path end
      // in BugException.
      if (!Objects.equals(loc.getProtocol(), "file"))
        throw new BugException();
      return Paths.get(loc.toURI());
    } catch (URISyntaxException | IllegalArgumentException use) {
      throw new BugException(use);
    }
  }

  /**
   * Finds given {@code jarName} in {@code updateManifest}, and returns the corresponding file in {@code repoRoot}.
   *
   * @throws ControlFileException if the file does not appear in the update manifest, has no repository name
   *                              or is missing in the repository
   */
  private static Path resolveRepositoryFile(FsPath jarName, Path controlFile, UpdateManifest updateManifest, Path repoRoot) throws ControlFileException {
    // Lookup is by install-relative name; each failure below reports both a message with full
    // paths and a shorter one with just file names.
    ManifestEntry manifestEntry = updateManifest.getEntry(jarName);
    if (manifestEntry == null)
      throw new ControlFileException("Control file '" + controlFile + "' does not contain entry '" + jarName.getRelativePath() + "'.", "Control file '" + PathUtils.getFileNameString(controlFile) + "' does not contain entry '" + jarName.getRelativePath() + "'.");

    // The repository stores files under their own names, so the installed name must be mapped to
    // it before resolving against repoRoot.
    String repositoryName = manifestEntry.getFileName();
    if (repositoryName == null)
      throw new ControlFileException("Control file entry for '" + jarName + "' does not have a repository name assigned.", "Control file entry for '" + jarName + "' does not have a repository name assigned.");

    Path repositoryFile = repoRoot.resolve(repositoryName);
    if (!isRegularFile(repositoryFile))
      throw new ControlFileException("Repository at '" + repoRoot + "' does not contain file '" + repositoryFile + "'", "Repository does not contain file '" + repositoryName + "'");

    return repositoryFile;
  }
}
