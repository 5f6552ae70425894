package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Logger factory writing to the log file; the logger configuration file extracted into the settings gives
 * the <code>logging.</code>/<code>log4j.</code> category levels unless system properties set them.
 */
public final class LogFiles extends DefaultLoggerFactory {
  public LogFiles(@NotNull Path configFile, @NotNull Path logFile) throws IOException {
    super(new PrintStream(Files.newOutputStream(logFile, StandardOpenOption.CREATE, StandardOpenOption.APPEND), true, StandardCharsets.UTF_8));
    final Properties config = new Properties();
    try (InputStream in = Files.newInputStream(configFile)) {
      config.load(in);
    }
    for (String name : config.stringPropertyNames()) {
      if (name.startsWith("logging.") || name.startsWith("log4j.")) {
        System.getProperties().putIfAbsent(name, config.getProperty(name).trim());
      }
    }
  }
}
