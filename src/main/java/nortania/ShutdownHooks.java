/*
 * Collects named actions and runs them once, newest first, from the JVM shutdown thread registered
 * when the class loads or from an earlier runShutdownHooks call. The hooks list doubles as the
 * lock for registration, the one-time claim and the finished flag; the actions themselves run
 * outside it.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * ShutdownHooks allows registering operations that are run, in reverse order of registration,
 * when the application shuts down.
 */
public final class ShutdownHooks
{
    final static List hooks = new ArrayList();//<Runnable>
    private static boolean executed;
    static boolean finished;
    private static volatile boolean accepting = true;

    static {
        Runtime.getRuntime().addShutdownHook(new ShutdownHookThread("shutdown-hook"));
    }

    public static void addHook(@NotNull String name, @NotNull Runnable action)
    {
        addConditionalHook(name, false, action);
    }

    public static void addConditionalHook(@NotNull String name, boolean conditionally, @NotNull Runnable action)
    {
        synchronized (hooks) {
            // Each action is wrapped to log its start and end; a conditional one is skipped if
            // exit has already cleared accepting.
            hooks.add((Runnable) () -> {
                Logger logger = getLogger();
                if (conditionally && !accepting) {
                    logger.info("Skipping hook " + name);
                } else {
                    logger.info("Running hook " + name);
                    action.run();
                    logger.info("Ran hook " + name);
                }
            });
        }
    }

    public static void runShutdownHooks()
    {
        executeHooks();
    }

    public static void exit()
    {
        // Cleared before exiting so conditional hooks see it when the shutdown thread runs them.
        accepting = false;
        System.exit(1);
    }

    static boolean executeHooks()
    {
        List<Runnable> hookList;
        synchronized (hooks) {
            // Only the first call runs hooks; later calls return false, which makes the shutdown
            // thread wait for finished.
            if (executed) {
                return false;
            }
            executed = true;
            hookList = new ArrayList<Runnable>(hooks);
            Collections.reverse(hookList);
            // Hooks added after this claim are never run.
            hooks.clear();
        }

        Logger logger = getLogger();
        logger.info("Starting " + hookList.size() + " shutdown hooks");
        for (Runnable action : hookList) {
            try {
                action.run();
            } catch (Throwable e) {
                logger.error("Hook failed", e);
            }
        }

        logger.info("done.");

        synchronized (hooks) {
            finished = true;
        }
        return true;
    }

    private static Logger getLogger()
    {
        return Log2.getLogger("shutdown");
    }
}
