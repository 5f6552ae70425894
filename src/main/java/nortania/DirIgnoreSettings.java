/*
 * Holds the ordered list of directory ignore patterns for file search in the settings tree. On
 * first use it seeds the list with the single pattern ".*". Reads go through SettingsHelper, and
 * each change runs as one write transaction that reads, edits and rewrites the whole list.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class DirIgnoreSettings {
    private final PropertyTree dirIgnorePatterns;

    public DirIgnoreSettings(@NotNull PropertyNode settings) {
        PropertyTree dirIgnorePatterns = settings.findChildList("fileSearch.dirIgnorePatterns");
        if(dirIgnorePatterns == null) {
            dirIgnorePatterns = settings.getOrCreateChildList("fileSearch.dirIgnorePatterns");
            // The seed is written only when the list did not exist yet, so an emptied list stays
            // empty on later starts.
            SettingsHelper.writeSection(List.of(".*"), dirIgnorePatterns);
        }
        this.dirIgnorePatterns = dirIgnorePatterns;
    }

    public List<String> getPatterns() {
        return SettingsHelper.readStrings(dirIgnorePatterns);
    }

    public List<String> prioritize(String pattern) {
        // Moves the pattern to the front and returns the new order, e.g. [a, b, c] with c gives
        // [c, a, b]. An unknown pattern is still inserted at the front.
        return (List<String>) Check.requireNonNull(dirIgnorePatterns.runInWriteTransaction(() -> {
            List<String> patterns = getPatterns();
            patterns.remove(pattern);
            patterns.add(0, pattern);
            SettingsHelper.writeSection(patterns, dirIgnorePatterns);
            return patterns;
        }));
    }

    public void removePattern(String pattern) {
        dirIgnorePatterns.runInWriteTransaction(() -> {
            List<String> patterns = getPatterns();
            // List.remove drops only the first equal entry; a pattern that is not present leaves
            // the list unchanged but it is still rewritten.
            patterns.remove(pattern);
            SettingsHelper.writeSection(patterns, dirIgnorePatterns);
            return null;
        });
    }
}
