package nortania;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * SWT platform (windowing system and operating system) of the running JVM; its id names the native library
 * directory like the SWT fragments do, e.g. <code>gtk.linux.x86_64</code>.
 */
public enum SwtPlatform {
  win32("win32.win32"),
  cocoa("cocoa.macosx"),
  gtk("gtk.linux");

  public static final SwtPlatform current = Platform2.isWindows() ? win32 : Platform2.isMac() ? cocoa : gtk;

  private final String windowingSystem;

  SwtPlatform(String windowingSystem) {
    this.windowingSystem = windowingSystem;
  }

  @NotNull
  public String getId() {
    return windowingSystem + "." + getArchitecture();
  }

  @NotNull
  private static String getArchitecture() {
    final String arch = SystemProperties.arch.toLowerCase(Locale.ROOT);
    switch (arch) {
      case "amd64":
      case "x86_64":
        return "x86_64";
      case "arm64":
      case "aarch64":
        return "aarch64";
      default:
        return arch;
    }
  }
}
