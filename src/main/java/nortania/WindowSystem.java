package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Windowing system of the running SWT.
 */
public enum WindowSystem {
  WIN32("win"),
  COCOA("mac"),
  GTK_1("linux"),
  GTK_2("linux"),
  GTK_3("linux");

  public static final WindowSystem CURRENT = Platform2.isWindows() ? WIN32 : Platform2.isMac() ? COCOA : GTK_3;

  private final String label;

  WindowSystem(@NotNull String label) {
    this.label = label;
  }

  /**
   * Platform id naming the native library directory, e.g. <code>gtk.linux.x86_64</code>.
   */
  @NotNull
  public String getId() {
    return SwtPlatform.current.getId();
  }

  @NotNull
  public String getLabel() {
    return label;
  }
}
