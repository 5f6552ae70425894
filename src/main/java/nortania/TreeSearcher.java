/*
 * Walks a local directory tree with a FileSearchVisitor that uses this searcher's path predicate
 * and consumer. Returns false only when the visitor stops the walk with SearchStoppedException. An
 * I/O failure is logged and still counts as a completed search, and the status text is cleared in
 * every case.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

final class TreeSearcher {
    final Predicate filter;
    final BiConsumer consumer;

    public TreeSearcher(Predicate pathPredicate, BiConsumer consumer) {
        this.filter = pathPredicate;
        this.consumer = consumer;
    }

    public boolean searchTree(Path rootPath, TextReporter progressReporter, CancelToken cancelToken) {
        try {
            FileSearchVisitor visitor = new FileSearchVisitor(this, rootPath, progressReporter, cancelToken);
            Files.walkFileTree(rootPath, visitor);
            return true;
        } catch (SearchStoppedException e) {
            return false;
        } catch (IOException e) {
            PathFileSystem.LOG.error("Failed to search " + rootPath, e);
            return true;
        } finally {
            progressReporter.setText(null);
        }
    }
}
