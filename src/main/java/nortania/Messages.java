/*
 * Supplies fixed English labels and message texts. Most getters return a literal unchanged, while
 * get runs a text through Translations as a required label translation. withEllipsis appends "..."
 * to build labels of buttons that open a dialog, such as "Add...". formatPath renders a path
 * through PathAliases.mapPath instead of the raw path string. forField builds the message shown
 * for a field whose value is not valid.
 */
package nortania;

import java.nio.file.Path;

import com.miratra.io.PathAliases;
import org.jetbrains.annotations.NotNull;

/**
 * Standard UI labels and message texts.
 */
public final class Messages {

  /**
   * Appended by withEllipsis, so every label built through it ends with exactly these three dots.
   */
  public static final String ellipsis = "...";

  private Messages() {
  }

  /**
   * Translates a text shown outside of a translating widget, e.g. in a progress display.
   */
  @NotNull
  public static String get(@NotNull String text) {
    // The null argument is passed through as is; the label component type selects how the text is
    // looked up.
    return Translations.translateRequired(text, UiComponentType.label, null);
  }

  @NotNull
  public static String withEllipsis(@NotNull String label) {
    return label + ellipsis;
  }

  @NotNull
  public static String formatPath(@NotNull Path path) {
    return PathAliases.mapPath(path);
  }

  @NotNull
  public static String forField(@NotNull String fieldName) {
    // For a field named "Port" this yields "Please enter a valid value for 'Port'.".
    return "Please enter a valid value for '" + fieldName + "'.";
  }

  public static String getOk() {
    return "OK";
  }

  public static String getCancel() {
    return "Cancel";
  }

  public static String getRemove() {
    return "Remove";
  }

  public static String getCloseLabel() {
    return "Close";
  }

  public static String getStopLabel() {
    return "Stop";
  }

  /**
   * Goes through withEllipsis, so the result is "Add...", unlike the plain labels around it.
   */
  public static String addButtonText() {
    return withEllipsis("Add");
  }

  public static String editButtonText() {
    return withEllipsis("Edit");
  }

  public static String moveUpLabel() {
    return "Move Up";
  }

  public static String moveDownLabel() {
    return "Move Down";
  }

  public static String getOpenTitle() {
    return "Open";
  }

  public static String saveTitle() {
    return "Save";
  }

  public static String getChooserTitle() {
    return "Select Executable";
  }

  public static String getChooseDirectory() {
    return "Choose Directory";
  }

  public static String addToolTitle() {
    return "Add Tool";
  }

  public static String editToolTitle() {
    return "Edit Tool";
  }

  public static String getLeftToRightTitle() {
    return "Copy Left to Right";
  }

  public static String getRightToLeftTitle() {
    return "Copy Right to Left";
  }

  public static String getDefaultProfileName() {
    return "Default";
  }

  /**
   * Headline of an error dialog without a more specific one.
   */
  public static String getDefault() {
    return "The operation could not be completed.";
  }

  public static String cancelKeyName() {
    return "Esc";
  }

  public static String proxyDialogTitle() {
    return "Proxy";
  }

  public static String s() {
    return "No proxy";
  }

  public static String t() {
    return "Use system proxy settings";
  }

  public static String u() {
    return "Use manual proxy configuration";
  }

  public static String v() {
    return "Host";
  }

  public static String w() {
    return "Port";
  }

  public static String x() {
    return "Proxy requires authentication";
  }

  public static String y() {
    return "Username";
  }

  public static String z() {
    return "Password";
  }
}
