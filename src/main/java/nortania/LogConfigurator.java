/*
 * Writes start-up diagnostics to a logger at a chosen level: separator lines, the class loader's
 * classpath, the system properties and, through a separate method, the environment. configure
 * brackets the class loader and property sections between two separators, all at INFO, and doesn't
 * include the environment. Variables and properties are logged in sorted order, one indented
 * name=value line each.
 */
package nortania;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the start-up sections (environment, class loader, JVM settings) to a log.
 */
public final class LogConfigurator {

  private static final String SECTION_LINE = "----------------------------------------------------------------";

  private LogConfigurator() {
  }

  /**
   * Logs the class loader and the JVM settings of the starting application.
   */
  public static void configure(@NotNull ClassLoader classLoader, @NotNull Logger logger) {
    logSection(logger, LogLevel.INFO);
    logClassLoader(classLoader, logger, LogLevel.INFO);
    logSettings(logger, LogLevel.INFO);
    logSection(logger, LogLevel.INFO);
  }

  public static void logSection(@NotNull Logger logger, @NotNull LogLevel level) {
    level.log(logger, SECTION_LINE);
  }

  public static void logEnvironment(@NotNull Logger logger, @NotNull LogLevel level) {
    // Copying into a TreeMap sorts the variables by name, so their order in the log is the same on
    // each run.
    for (Map.Entry<String, String> entry : new TreeMap<>(System.getenv()).entrySet()) {
      level.log(logger, "  " + entry.getKey() + "=" + entry.getValue());
    }
  }

  public static void logClassLoader(@NotNull ClassLoader classLoader, @NotNull Logger logger, @NotNull LogLevel level) {
    level.log(logger, "Class loader: " + classLoader);
    // A URLClassLoader lists its own URLs; any other loader falls back to the java.class.path
    // property.
    if (classLoader instanceof URLClassLoader urlClassLoader) {
      for (URL url : urlClassLoader.getURLs()) {
        level.log(logger, "  " + url);
      }
    }
    else {
      // A missing property becomes "", which splits into one empty entry; the check below skips
      // it, so nothing is logged.
      for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
        if (!entry.isEmpty()) {
          level.log(logger, "  " + entry);
        }
      }
    }
  }

  public static void logSettings(@NotNull Logger logger, @NotNull LogLevel level) {
    level.log(logger, "System properties:");
    final Properties properties = System.getProperties();
    // A TreeSet sorts the property names; each value is read back by name.
    for (String name : new TreeSet<>(properties.stringPropertyNames())) {
      level.log(logger, "  " + name + "=" + properties.getProperty(name));
    }
  }
}
