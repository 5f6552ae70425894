/*
 * Detects the operating system once, during class initialization, from the OS name and version
 * properties, a WSL driver directory and two environment variables, storing each answer in a
 * static final field. The getters only return those stored values, so later environment changes
 * are not seen. Version checks compare dotted numeric segments through VersionUtils.
 */
package nortania;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Objects;

/**
 * Platform utilities.
 */
public class Platform2
{
    private static final boolean linux;

    private static final boolean flatpak;
    private static final boolean bsd;
    private static final boolean solaris;
    private static final boolean wsl;
    private static final boolean windows;
    private static final boolean windows7;
    private static final boolean windowsAtLeast8;
    private static final boolean windows10;
    private static final boolean windowsAtLeast10;
    private static final boolean windows11;
    private static final boolean mac;
    private static final boolean macAtLeast10_14;
    private static final boolean macAtLeast10_15;
    private static final boolean macAtLeast10_16;
    private static final boolean macAtLeast11;
    private static final boolean macAtLeast12;
    private static final boolean macAtLeast13;
    private static final boolean macAtLeast14;
    private static final boolean macAtLeast16;
    private static final String desktopSession;

    static {
        // Lowercased with Locale.US so the prefix tests do not depend on the default locale's case
        // rules.
        String osn = SystemProperties.osName.toLowerCase(Locale.US);
        String osv = SystemProperties.osVersion;
        linux = osn.startsWith("linux");
        bsd = osn.contains("bsd");
        solaris = osn.contains("solaris") || osn.contains("sunos");
        // Counted as WSL only on Linux with that driver directory present; Flatpak is detected
        // from the container variable, ignoring case.
        wsl = linux && Files.isDirectory(Path.of("/usr/lib/wsl/drivers"));
        flatpak = linux && "flatpak".equalsIgnoreCase(System.getenv("container"));

        windows = osn.startsWith("windows");
        // Windows 7 needs the exact version "6.1", while Windows 8 and later compare at least
        // "6.2".
        windows7 = windows && Objects.equals(osv, "6.1");
        windowsAtLeast8 = windows && VersionUtils.compareNumericSegments(osv, "6.2") >= 0;
        // Windows 10 and 11 both report version "10.0", so the OS name's trailing " 10" or " 11"
        // tells them apart; windowsAtLeast10 is true for both.
        windows10 = windows && Objects.equals(osv, "10.0") && osn.endsWith(" 10");
        windowsAtLeast10 = windows && VersionUtils.compareNumericSegments(osv, "10.0") >= 0;
        windows11 = windows && Objects.equals(osv, "10.0") && osn.endsWith(" 11");

        mac = osn.startsWith("mac os");
        // Each macAtLeast flag is false off macOS, whatever the version string holds.
        macAtLeast10_14 = mac && VersionUtils.compareNumericSegments(osv, "10.14") >= 0;
        macAtLeast10_15 = mac && VersionUtils.compareNumericSegments(osv, "10.15") >= 0;
        macAtLeast10_16 = mac && VersionUtils.compareNumericSegments(osv, "10.16") >= 0;
        macAtLeast11 = mac && VersionUtils.compareNumericSegments(osv, "11") >= 0;
        macAtLeast12 = mac && VersionUtils.compareNumericSegments(osv, "12") >= 0;
        macAtLeast13 = mac && VersionUtils.compareNumericSegments(osv, "13") >= 0;
        macAtLeast14 = mac && VersionUtils.compareNumericSegments(osv, "14") >= 0;
        macAtLeast16 = mac && VersionUtils.compareNumericSegments(osv, "16") >= 0;
        // Null when DESKTOP_SESSION is unset.
        desktopSession = System.getenv("DESKTOP_SESSION");
    }

    public static boolean isLinux() {
        return linux;
    }

    public static boolean isWsl() {
        return wsl;
    }

    public static boolean isFlatpak() {
        return flatpak;
    }

    public static boolean isWindows() {
        return windows;
    }

    public static boolean isMac()
    {
        return mac;
    }

    public static boolean isMacAtLeast10_14()
    {
        return macAtLeast10_14;
    }

    public static boolean isMacAtLeast10_15()
    {
        return macAtLeast10_15;
    }

    public static boolean isMacAtLeast10_16() {
      return macAtLeast10_16;
    }

    public static boolean isMacAtLeast11() {
        return macAtLeast11;
    }

    public static boolean isMacAtLeast14() {
        return macAtLeast14;
    }

    public static boolean isMacAtLeast16()
    {
        return macAtLeast16;
    }

    public static boolean isWindows10() { return windows10; }

    public static boolean isWindowsAtLeast10() { return windowsAtLeast10; }

    /**
     * True on platforms whose file separator is '/', regardless of the OS flags above.
     */
    public static boolean usesForwardSlash() { return File.separatorChar == '/'; }

    public static String getDesktopSession() { return desktopSession; }
}
