/*
 * Reads the running JVM's version from system properties and checks it against a requested
 * version.
 */
package nortania;

public class JavaVersion
{
    /**
     * Gets the version number of the Java Runtime Environment.
     *
     * @return The Java Runtime Environment version
     */
    public static String getVersion()
    {
        return SystemProperties.getSystemProperty("java.version");
    }

    public static String getFullVersion()
    {
        String version = SystemProperties.getSystemProperty("java.version");
        // For versions starting with "9", prefers java.runtime.version, then java.vm.version,
        // falling back to java.version.
        if (version != null && version.startsWith("9")) {
            String runtimeVersion = SystemProperties.getSystemProperty("java.runtime.version");
            if (runtimeVersion != null) {
                return runtimeVersion;
            }
            String vmVersion = SystemProperties.getSystemProperty("java.vm.version");
            if (vmVersion != null) {
                return vmVersion;
            }
            return version;
        } else {
            return version;
        }
    }

    public static boolean isAtLeast(String requested)
    {
        String version = getVersion();
        // Cuts at the first '-' and then at the first '_' before comparing segments: "1.8.0_292"
        // becomes "1.8.0" and "17-ea" becomes "17".
        String truncated = substringBefore(version, version.indexOf('-'));
        String supported = substringBefore(truncated, truncated.indexOf('_'));
        return VersionUtils.compareNumericSegments(supported, requested) >= 0;
    }

    private static String substringBefore(String source, int pos)
    {
        // A negative pos, as indexOf returns when the character is absent, keeps the whole string.
        if (pos >= 0) {
            return source.substring(0, pos);
        } else {
            return source;
        }
    }
}
