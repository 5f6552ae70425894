/*
 * Creates an ErrorDialog for a local config directory, optionally centered.
 */
package nortania;

import java.nio.file.Path;

public interface InstanceFactory {
    ErrorDialog createInstance(Path localConfigDir, boolean center,
        ShellProvider shellProvider);
}
