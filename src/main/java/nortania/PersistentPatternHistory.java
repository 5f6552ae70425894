/*
 * Pattern history backed by a PropertyNode. The constructor loads the pattern list and the
 * regular-expressions flag, and each later change to either is written straight back. The
 * overrides update the in-memory history first and then save the whole list taken from
 * getPatterns.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PersistentPatternHistory extends PatternHistory2 {
    protected final PropertyNode settings;

    public PersistentPatternHistory(@NotNull PropertyNode settings) {
        if (settings == null) {
            fail(0);
        }

        this.settings = settings;
        List<String> patterns = new ArrayList<>();
        // Loaded strings go through addAllPatterns, so they keep their stored order and are not
        // de-duplicated.
        this.addAllPatterns((List) SettingsHelper.loadStrings("patterns",  patterns, settings));
        // This call reaches the override, which writes the value back to settings, so settings
        // must be assigned before this line.
        this.setRegularExpressions(settings.getBoolean("regularExpressions", false));
    }

    @Override
    public void setRegularExpressions(boolean regularExpressions) {
        super.setRegularExpressions(regularExpressions);
        this.settings.setBoolean("regularExpressions", regularExpressions);
    }

    @Override
    public void addPattern(@NotNull String pattern) {
        if (pattern == null) {
            fail(1);
        }

        super.addPattern(pattern);
        this.savePatterns();
    }

    @Override
    public void removePattern(@NotNull String pattern) {
        if (pattern == null) {
            fail(2);
        }

        super.removePattern(pattern);
        this.savePatterns();
    }

    private void savePatterns() {
        SettingsHelper.setStrings("patterns", this.getPatterns(), this.settings);
    }

    private static void fail(int code) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
