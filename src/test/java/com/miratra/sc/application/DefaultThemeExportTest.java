package com.miratra.sc.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** {@code --write-default-theme-file} writes readable light and dark theme files. */
class DefaultThemeExportTest {

  private static Properties resource(String name) throws Exception {
    final Properties properties = new Properties();
    try (InputStream in = DefaultThemeExportTest.class.getResourceAsStream("/" + name)) {
      properties.load(in);
    }
    return properties;
  }

  @Test
  void writesTheDefaultLightAndDarkThemeFiles(@TempDir Path dir) throws Exception {
    // the same calls NortaNiaStarter makes for --write-default-theme-file
    final String[][] themes = {
        {"sync-light-theme.properties", "own-light.theme", "light"},
        {"sync-dark-theme.properties", "own-dark.theme", "dark"}};
    for (String[] theme : themes) {
      final Path file = dir.resolve(theme[1]);
      AppBootstrap.exportTheme(theme[0], file);
      assertTrue(Files.isRegularFile(file), theme[1]);

      // readable as a theme file: only "extends" is active, pointing at the default theme
      final Properties written = new Properties();
      try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
        written.load(reader);
      }
      assertEquals(1, written.size(), written.toString());
      assertEquals(theme[0], written.getProperty("extends"));

      // every default color is listed (commented out) with its value, ready to be changed
      final String text = Files.readString(file, StandardCharsets.UTF_8);
      final Properties defaults = resource(theme[0]);
      for (String key : defaults.stringPropertyNames()) {
        if (!key.equals("preferredEditorTheme")) {
          assertTrue(text.contains("\n#" + key + "=" + defaults.getProperty(key) + "\n"), theme[1] + " lacks " + key);
        }
      }
      assertTrue(text.contains("\n#preferredEditorTheme=" + theme[2] + "\n"), text);

      // named constants (values other entries refer to) are listed before the actual colors
      final int colorsStart = text.indexOf("# These entries define the actual colors");
      defaults.remove("preferredEditorTheme");
      for (String key : defaults.stringPropertyNames()) {
        final boolean constant = defaults.containsValue(key);
        final int at = text.indexOf("\n#" + key + "=");
        assertEquals(constant, at < colorsStart, theme[1] + ": " + key);
      }
    }
  }

  @Test
  void unknownThemeWritesNoFile(@TempDir Path dir) {
    final Path file = dir.resolve("own.theme");
    AppBootstrap.exportTheme("no-such-theme.properties", file);
    assertFalse(Files.exists(file));
  }
}
