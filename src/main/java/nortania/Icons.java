/*
 * Each accessor maps to a fixed resource path grouped as common, editor, filemanager or layout.
 * The private load method prefixes the path with "/images/" and asks the disposer from SwtThreads
 * for the image, so this class holds no image of its own.
 */
package nortania;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * Common icons of dialogs, menus, the file manager and the merge layouts; loaded on first use and cached by the display's {@link FontDefaults}.
 */
public final class Icons {

  public static Image errorIcon() {
    return load("common/error");
  }

  public static Image warningIcon() {
    return load("common/warning");
  }

  public static Image infoIcon() {
    return load("common/info");
  }

  public static Image questionIcon() {
    return load("common/question");
  }

  public static Image successIcon() {
    return load("common/success");
  }

  public static Image closeIcon() {
    return load("common/close");
  }

  public static Image dropDown() {
    return load("common/drop-down");
  }

  public static Image getDialogImage() {
    return load("common/dialog");
  }

  public static Image getUpdateIcon() {
    return load("common/update");
  }

  public static Image getRevealIcon() {
    return load("common/reveal");
  }

  public static Image active() {
    return load("common/step-active");
  }

  public static Image inactive() {
    return load("common/step-inactive");
  }

  public static Image getPathIcon() {
    return load("editor/path");
  }

  public static Image getSettingIcon() {
    return load("editor/setting");
  }

  public static Image regularExpressions() {
    return load("editor/regular-expressions");
  }

  /**
   * The forward and back history images are the only ones taken from the filemanager group.
   */
  public static Image getNextImage() {
    return load("filemanager/history-next");
  }

  public static Image getPrevImage() {
    return load("filemanager/history-previous");
  }

  /**
   * The four layout images (all, left-base, base-right, below) are the only ones taken from the
   * layout group.
   */
  public static Image getAllImage() {
    return load("layout/all");
  }

  public static Image getLeftBaseImage() {
    return load("layout/left-base");
  }

  public static Image getBaseRightImage() {
    return load("layout/base-right");
  }

  public static Image getBelowImage() {
    return load("layout/below");
  }

  /**
   * Every call rebuilds the path and asks the disposer again, so reuse of an image depends on the
   * disposer's lookup and not on this class.
   */
  private static Image load(@NotNull String name) {
    return SwtThreads.getDisposer().getImage("/images/" + name, true);
  }
}
