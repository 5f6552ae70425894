/*
 * Builds the task that the search button and the Return key start. It takes the panel's parsed
 * filter and walks the panel root with a TreeSearcher. Each match is wrapped in a PathEntry2 and
 * added to a throttled list bound to the results table. A finished walk yields a closure that
 * shows the match count on the progress text.
 */
package nortania;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.DecimalFormat;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

class DirectorySearchJob extends SearchToggle {
    final SearchPanel panel;
    private final EditorTable tree;

    public DirectorySearchJob(SearchPanel panel, EditorTable tree) {
        super(panel.executor, tree);
        this.panel = panel;
        this.tree = tree;
    }

    @Override
    protected @Nullable SearchTask createTask() {
        Predicate filter = panel.buildFilter();
        // A null filter means the pattern field had no text, so no task is created.
        if (filter == null) {
            return null;
        }

        ThrottledResultList result = new ThrottledResultList(tree);

        TreeSearcher searcher = new TreeSearcher(filter, (BiConsumer<Path, BasicFileAttributes>) (path, attrs) -> result.add(new PathEntry2(path, attrs)));

        // The progress reporter is fetched when the task runs, not when it is created. A walk that
        // returns false, for example on cancellation, yields no finisher. A completed walk of 1234
        // matches shows "1,234 directories found" under an English locale.
        return (token) -> {
            TextReporter progress = (TextReporter) panel.progressSupplier.get();
            if (!searcher.searchTree(panel.root, progress, token)) {
                return null;
            }
            return () -> progress.setText(DecimalFormat.getIntegerInstance().format(result.size()) + " directories found");
        };
    }
}
