/*
 * Runs a cancellable search over a directory tree with a FileWalkVisitor and passes each file
 * whose name passes skipMatcher, together with its attributes, to the action. The visitor reads
 * matcher to decide which directories to skip.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

final class FileSearcher {

    private final Predicate skipMatcher;
    final Predicate matcher;
    private final BiConsumer action;

    public FileSearcher(@NotNull Predicate skipper, @NotNull Predicate matchConsumer, @NotNull BiConsumer fileConsumer) {
        skipMatcher = skipper;
        matcher = matchConsumer;
        action = fileConsumer;
    }

    /**
     * Returns false only when the walk was cancelled; other I/O errors are logged and count as a
     * finished search. Progress text is cleared on every exit.
     */
    public boolean search(Path source, TextReporter progressText, final CancelToken cancelCheck) {
        try {
            Files.walkFileTree(source, new FileWalkVisitor(this, source, progressText, cancelCheck));
            return true;
        }
        catch (final SearchInterruptedException e) {
            return false;
        }
        catch (IOException ex) {
            PathFileSystem.LOG.error("Failed to search " + source, ex);
            return true;
        }
        finally {
            progressText.setText(null);
        }
    }

    final void handleMatch(Path file, final BasicFileAttributes attrs) {
        // Only the last name element is tested, not the full path.
        String name = file.getFileName().toString();
        if (skipMatcher.test(name)) {
            action.accept(file, attrs);
        }
    }
}
