/*
 * Edits three start-up properties: the SWT system theme flag, which is offered only outside macOS,
 * and the default monospace font name and size. createControl builds the widgets and fills them
 * from the StartupFileList, and populate registers their labels with the mnemonic assigner.
 * applyChanges compares each field with the stored value, writes or removes it, reports through
 * the two flags and then saves the file. createControl must run before populate or applyChanges,
 * because both read the fields it creates.
 */
package nortania;

import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences page for the start-up properties of the appearance: the system theme of the widgets and the editor
 * font default. Changes are written to the start-up properties file and need a restart.
 */
public final class AppearancePage implements Card {
  private static final String SYSTEM_THEME_KEY = "org.eclipse.swt.display.useSystemTheme";
  private static final String FONT_NAME_KEY = "monospaceFont.name";
  private static final String FONT_SIZE_KEY = "monospaceFont.size";

  private final StartupFileList properties;
  private final int wrapWidth;
  private final ShellProvider context;

  private TriStateCheckBox systemThemeCheck;
  private TextInput fontNameField;
  private TextInput fontSizeField;

  public AppearancePage(@NotNull StartupFileList properties, int wrapWidth, @NotNull ShellProvider context) {
    this.properties = properties;
    this.wrapWidth = wrapWidth;
    this.context = context;
  }

  @Override
  public String getTitle() {
    return "Appearance";
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    final Composite content = WidgetFactory.createInheritingComposite(parent);
    final BorderManager panel = BorderManager.create(content);

    // On macOS the checkbox is never created, so systemThemeCheck stays null and both populate and
    // applyChanges skip the theme option.
    if (!Platform2.isMac()) {
      systemThemeCheck = new TriStateCheckBox("Use the system theme for the widgets", content);
      systemThemeCheck.setSelected(Boolean.parseBoolean(properties.get(SYSTEM_THEME_KEY)));
      panel.add(systemThemeCheck);
      panel.addGap();
    }

    fontNameField = TextInput.createSingleLine("Default monospace font:", content);
    fontNameField.setText(properties.get(FONT_NAME_KEY));
    fontSizeField = TextInput.createSingleLine("Default monospace font size:", content);
    fontSizeField.setText(properties.get(FONT_SIZE_KEY));
    panel.add(fontNameField);
    panel.add(fontSizeField);
    panel.addGap();
    panel.add(TextControls.createLabel("Changes on this page require a restart.",
        SwtThreads.getDisposer().getSmallFont(), wrapWidth, content));
    return content;
  }

  @Override
  public void populate(@NotNull MnemonicAssigner assigner) {
    if (systemThemeCheck != null) {
      systemThemeCheck.attachTo(assigner);
    }
    assigner.addLabel(fontNameField.getLabel());
    assigner.addLabel(fontSizeField.getLabel());
  }

  /**
   * Writes the changed properties to the start-up file.
   *
   * @param themeChanged set if the system theme option changed
   * @param restartRequired set if any property changed
   */
  public void applyChanges(@NotNull BooleanFlag themeChanged, @NotNull BooleanFlag restartRequired) {
    if (systemThemeCheck != null) {
      final boolean useSystemTheme = systemThemeCheck.isSelected();
      // Boolean.parseBoolean gives false for a missing key, so an absent property and "false"
      // count as the same state. Unchecking therefore removes the key rather than writing "false".
      if (useSystemTheme != Boolean.parseBoolean(properties.get(SYSTEM_THEME_KEY))) {
        if (useSystemTheme) {
          properties.put(SYSTEM_THEME_KEY, "true");
        }
        else {
          properties.remove(SYSTEM_THEME_KEY);
        }
        themeChanged.setValue(true);
        restartRequired.setValue(true);
      }
    }
    // The non-short-circuit | keeps a flag already set by the theme step and still evaluates
    // applyText, so the font name is written even when a restart is already required.
    restartRequired.setValue(restartRequired.getValue() | applyText(FONT_NAME_KEY, fontNameField));
    restartRequired.setValue(restartRequired.getValue() | applyText(FONT_SIZE_KEY, fontSizeField));
    // Saves even when no property changed.
    properties.save();
  }

  private boolean applyText(@NotNull String key, @NotNull TextInput field) {
    // The text passed through trimToNull is compared with the stored value, and both may be null;
    // equal means no write and no restart, and a null value removes the key.
    final String value = TextUtil.trimToNull(field.getText2());
    if (Objects.equals(value, properties.get(key))) {
      return false;
    }
    if (value != null) {
      properties.put(key, value);
    }
    else {
      properties.remove(key);
    }
    return true;
  }
}
