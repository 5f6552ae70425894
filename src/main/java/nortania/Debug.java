/*
 * Holds build and debug switches that are computed once, at class initialisation, from this
 * class's runtime name and from system properties. It also provides helpers to dump values, list
 * stack-frame names, simulate I/O failures and read a debug-menu flag. Most switches build on
 * debugBuild through isRelease.
 */
package nortania;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.Array;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

public class Debug
{
    /**
     * True only when the runtime name of this class ends with this suffix.
     */
    public static final boolean debugBuild = Debug.class.getName().endsWith(".QDebugUtils");

    /**
     * On by default outside release builds; the property overrides it.
     */
    public static final boolean updateCheckSelf = SystemProperties.getBoolean("debug.updateCheck.self", !isRelease());

    /**
     * Only non-release builds inspect the JVM arguments.
     */
    private static boolean profiling = isRelease() ? false : detectProfiling();

    private static final boolean expensiveAssertions = !SystemProperties.getBoolean("core.expensiveAssertions", !profiling);

    private static final boolean expensiveChecks = !expensiveAssertions && SystemProperties.getBoolean("core.expensiveAssertions", !isRelease() && !profiling);

    private static final boolean simulateNetworkErrors = SystemProperties.getBoolean("debug.simulateNetworkErrors", false);

    private static boolean detectProfiling()
    {
        RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
        List<String> args = runtime.getInputArguments();
        boolean result = false;
        for (String arg : args) {
            // Profiling is detected when an agent-path argument names the profiler; a match is
            // logged each time.
            if (arg.startsWith("-agentpath") && arg.contains("jprofiler")) {
                Log2.getLogger("core.debug").info("Profiling mode detected");
                result = true;
            }
        }
        return result;
    }

    private static Path dumpDirectory;

    private static Boolean debugMenuCache;

    public static void setDumpDirectory(Path newValue) {
        dumpDirectory = newValue;
    }

    public static boolean isRelease()
    {
        return !debugBuild;
    }

    public static boolean isSpecialUser()
    {
        // True only when updateCheckSelf is on and the user name equals one of two fixed names,
        // ignoring case.
        return updateCheckSelf && (SystemProperties.userName.equalsIgnoreCase("alex") || SystemProperties.userName.equalsIgnoreCase("mustermann"));
    }

    public static boolean isExpensiveChecks()
    {
        return expensiveChecks;
    }

    /**
     * Arrays recurse element by element, one per indented line: an array holding 1 and null gives
     * "[\n  java.lang.Integer@…:1\n  null\n]"; any other value gives its class name, identity tag
     * and toString.
     */
    public static synchronized String dump(@Nullable Object value)
    {
        if (value == null) {
            return "null";
        } else if (value.getClass().isArray()) {
            StringBuilder builder = new StringBuilder();
            builder.append("[\n");
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                Object element = Array.get(value, i);
                builder.append("  ");
                builder.append(dump(element));
                builder.append("\n");
            }
            builder.append(']');
            return builder.toString();
        } else {
            return value.getClass().getName() + identityTag(value) + ":" + value.toString();
        }
    }

    @Nullable
    @Contract("!null -> !null; null -> null")
    public static String identityTag(@Nullable Object object)
    {
        if (object == null) {
            return null;
        } else {
            // Identity hash in upper-case hex, for example @1A2B; it tells objects apart but is
            // not guaranteed to be unique.
            return "@" + Integer.toHexString(System.identityHashCode(object)).toUpperCase();
        }
    }

    public static List stackTraceNames(Throwable throwable) {
        List elements = new ArrayList();
        for (StackTraceElement e : throwable.getStackTrace()) {
            elements.add(e.getClassName() + "." + e.getMethodName());
        }
        return elements;
    }

    /**
     * Throws only in debug builds with the property set; perc is a probability, so 0.1 fails about
     * one call in ten.
     */
    public static void simulateIoFailure(double perc) throws IOException {
        if (Debug.debugBuild && Debug.simulateNetworkErrors) {
            if (Math.random() < perc) {
                throw new IOException("Simulated IO Exception");
            }
        }
    }

    public static boolean isDebugMenuEnabled()
    {
        // The "debug" property wins, then "debugMenu", then "debug-menu", then the build flag; the
        // value is cached on the first call, so later property changes are ignored.
        if (debugMenuCache == null) {
            debugMenuCache = SystemProperties.getBoolean("debug", SystemProperties.getBoolean("debugMenu", SystemProperties.getBoolean("debug-menu", Debug.debugBuild)));
        }
        return debugMenuCache;
    }
}
