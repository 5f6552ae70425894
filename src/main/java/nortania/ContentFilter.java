/*
 * Holds a search pattern with negate, directory and content-search flags, and turns them into a
 * path filter. filter wraps a consumer so that a path is passed on only when a FileContentMatcher
 * built from the pattern accepts the file's text. applyTo copies the settings into a SearchModel
 * only when content search is on.
 */
package nortania;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ContentFilter {

    private final String pattern;
    private final boolean negate;
    private final boolean matchDirectories;
    private final boolean contentSearch;

    public ContentFilter(@Nullable String pattern, boolean negate, boolean matchDirectories, boolean contentSearch) {
        this.pattern = pattern;
        this.negate = negate;
        this.matchDirectories = matchDirectories;
        this.contentSearch = contentSearch;
    }

    public void applyTo(SearchModel model) {
        if (contentSearch) {
            model.setQuery(pattern, negate, matchDirectories);
        }
    }

    @NotNull
    public String getPattern() {
        return TextUtil.nullToEmpty(pattern);
    }

    public boolean isNegated() {
        return negate;
    }

    public boolean isMatchDirectories() {
        return matchDirectories;
    }

    @NotNull
    public BiConsumer filter(@NotNull BiConsumer consumer) {
        // A null pattern means no filtering, so the caller's consumer is returned unwrapped.
        if (pattern == null) {
            return consumer;
        }
        WordSearcher searcher = new WordSearcher(pattern, !negate, matchDirectories);
        // The searcher gets negate inverted, while the matcher's expected result is contentSearch.
        // A file passes when "some line matches" equals contentSearch.
        FileContentMatcher contentMatcher = new FileContentMatcher(searcher, contentSearch);
        return (BiConsumer<Path, BasicFileAttributes>) (path, attributes) -> {
            if (contentMatcher.matchesFile(path)) {
                consumer.accept(path, attributes);
            }
        };
    }
}
