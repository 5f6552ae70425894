/*
 * Remembers the last used directory in preferences, defaulting to the user's home, and reports
 * each newly set directory to the recent-paths list.
 */
package nortania;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

public final class LastDirectoryStore {
    private final PropertyNode prefs;
    private final RecentPaths listener;
    private final ColumnWidthsStore columnWidths;

    public LastDirectoryStore(@NotNull PropertyNode prefs, @NotNull RecentPaths listener) {
        this.prefs = prefs;
        this.listener = listener;
        this.columnWidths = new ColumnWidthsStore("columnWidths", prefs);
    }

    public Path getLastDir() {
        String path = prefs.getString("lastDir", SystemProperties.userHome);
        return Paths.get(Check.requireNonNull(path));
    }

    public void setLastDir(Path lastDir) {
        // The directory is stored as its string form and then also added to the recent paths.
        prefs.setString("lastDir", lastDir.toString());
        listener.addPath(lastDir);
    }
}
