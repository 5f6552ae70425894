/*
 * Shared state between the results table and the actions. It holds the current path set, whether
 * that set came from a table selection or from search results, and the query settings. It also
 * holds an active flag and the listener that receives paths processed by delete and trash. Every
 * state-changing setter except setListener calls fireChanged so that observers re-read this state.
 */
package nortania;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SearchModel extends BaseModel {
    private Set paths;
    private boolean fromSelection;

    @Nullable
    private String pattern;
    private boolean caseSensitive;
    private boolean wholeWord;
    private Consumer listener;
    private boolean active;

    public SearchModel() {
        paths = Collections.emptySet();
        active = false;
    }

    @Nullable
    public Path getSinglePath() {
        // Returns null while inactive, which makes the single-path actions inapplicable when the
        // table is not active.
        return active ? (Path) CollectionUtils.getSingleOrNull(paths) : null;
    }

    public Set getPaths() {
        // A read-only view over the current set, not a copy.
        return Collections.unmodifiableSet(paths);
    }

    public boolean hasPaths() {
        return paths.size() > 0;
    }

    public boolean isFromSelection() {
        return fromSelection;
    }

    public void setSelection(Set paths) {
        this.paths = paths;
        pattern = null;
        // A selection clears the pattern and marks the set as selection-based, which disables
        // delete and trash until setResults is called.
        fromSelection = true;
        fireChanged();
    }

    @Nullable
    public String getPattern() {
        return pattern;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public boolean isWholeWord() {
        return wholeWord;
    }

    public void setResults(Set paths) {
        this.paths = paths;
        fromSelection = false;
        fireChanged();
    }

    public void setQuery(@Nullable String pattern, boolean caseSensitive, boolean wholeWord) {
        this.pattern = pattern;
        this.caseSensitive = caseSensitive;
        this.wholeWord = wholeWord;
        // A new query drops the previous paths, so hasPaths is false until results arrive.
        paths = Collections.emptySet();
        fireChanged();
    }

    public void setActive(boolean active) {
        // Returns early when nothing changes, which avoids an extra fireChanged.
        if (active == this.active) {
            return;
        }

        this.active = active;
        fireChanged();
    }

    public void setListener(@NotNull Consumer listener) {
        this.listener = listener;
    }

    public void notifyPaths(Set paths) {
        // setListener must have been called first, since the listener starts out null.
        this.listener.accept(paths);
    }
}
