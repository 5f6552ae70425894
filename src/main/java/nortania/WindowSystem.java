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
   * Operating system and architecture as the SWT fragment names them after the windowing system, e.g.
   * <code>linux.x86_64</code> in <code>org.eclipse.swt.gtk.linux.x86_64.jar</code>.
   */
  @NotNull
  public String getId() {
    final String id = SwtPlatform.current.getId();
    return id.substring(id.indexOf('.') + 1);
  }

  @NotNull
  public String getLabel() {
    return label;
  }
}
