package nortania;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The start-up options (VM system properties) file: the properties read from it at start-up, changed by the
 * settings and written back with {@link #save()} when they differ from the last {@link #snapshot()}.
 */
public final class StartupFileList {
  private final Path file;
  private final Map<String, String> properties = new LinkedHashMap<>();
  private Map<String, String> savedProperties = new LinkedHashMap<>();

  public StartupFileList(@NotNull Path file) {
    this.file = file;
  }

  @Nullable
  public synchronized String get(@NotNull String key) {
    return properties.get(normalize(key));
  }

  public synchronized void put(@NotNull String key, @NotNull String value) {
    properties.put(normalize(key), value);
  }

  /**
   * Sets the value unless the key has one already.
   */
  public synchronized void putDefault(@NotNull String key, @NotNull String value) {
    properties.putIfAbsent(normalize(key), value);
  }

  public synchronized void remove(@NotNull String key) {
    properties.remove(normalize(key));
  }

  /**
   * Takes the current properties as the ones stored in the file.
   */
  public synchronized void snapshot() {
    savedProperties = new LinkedHashMap<>(properties);
  }

  /**
   * Writes the properties to the file if they changed since the last snapshot.
   */
  public synchronized void save() {
    if (properties.equals(savedProperties)) {
      return;
    }
    try {
      final Path parent = file.getParent();
      if (parent != null) {
        Files.createDirectories(parent);
      }
      try (BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
        for (Map.Entry<String, String> entry : properties.entrySet()) {
          writer.write(escape(entry.getKey(), true) + "=" + escape(entry.getValue(), false));
          writer.newLine();
        }
      }
      snapshot();
    }
    catch (IOException e) {
      Log2.getLogger("vmoptions").error("Failed to write " + file, e);
    }
  }

  @NotNull
  private static String normalize(@NotNull String key) {
    return key.startsWith("-D") ? key.substring(2) : key;
  }

  /**
   * Escapes the text as {@link java.util.Properties#load} reads it.
   */
  @NotNull
  private static String escape(@NotNull String text, boolean key) {
    final StringBuilder result = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      switch (c) {
        case '\\' -> result.append("\\\\");
        case '\n' -> result.append("\\n");
        case '\r' -> result.append("\\r");
        case '\t' -> result.append("\\t");
        case '=', ':', '#', '!', ' ' -> {
          if (key || i == 0) {
            result.append('\\');
          }
          result.append(c);
        }
        default -> result.append(c);
      }
    }
    return result.toString();
  }
}
