package nortania;

import java.nio.file.Path;

public interface InstanceFactory {
    ApplicationInstance createInstance(Path localConfigDir, boolean center,
        ShellProvider shellProvider);
}
