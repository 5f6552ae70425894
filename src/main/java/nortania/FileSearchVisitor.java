/*
 * File-tree visitor that reports matching subdirectories to its TreeSearcher while a walk runs.
 * Each directory other than the root whose name passes the owner's filter is handed, with its
 * attributes, to the owner's consumer, and its root-relative path is shown as progress text.
 * Regular files are only checked for cancellation, and unreadable entries are logged and skipped.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

class FileSearchVisitor extends SimpleFileVisitor {

    final Path root;
    final TextReporter progressText;
    final CancelToken cancelCheck;
    final TreeSearcher owner;

    FileSearchVisitor(TreeSearcher owner, final Path root, final TextReporter progressText, final CancelToken cancelCheck) {
        this.owner = owner;
        this.root = root;
        this.progressText = progressText;
        this.cancelCheck = cancelCheck;
    }

    public FileVisitResult handleFile(Path file, final BasicFileAttributes attrs) throws SearchStoppedException {
        checkCancelled();
        return FileVisitResult.CONTINUE;
    }

    public FileVisitResult handleFailure(Path file, final IOException exc) {
        PathFileSystem.LOG.warn("search - ignored " + file);
        return FileVisitResult.CONTINUE;
    }

    public FileVisitResult handleDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        checkCancelled();
        // The root is compared by reference, so it is neither offered to the filter nor shown as
        // progress.
        if (dir != root) {
            String name = dir.getFileName().toString();
            if (owner.filter.test(name)) {
                owner.consumer.accept(dir, attrs);
            }
            Path rel = root.relativize(dir);
            progressText.setText(rel.toString());
        }
        return super.preVisitDirectory(dir, attrs);
    }

    /**
     * Throwing an IOException subtype makes Files.walkFileTree abort and rethrow it, which is how
     * cancellation ends the walk.
     */
    private void checkCancelled() throws SearchStoppedException {
        if (cancelCheck.isCancelled()) {
            throw new SearchStoppedException();
        }
    }

    @Override
    public FileVisitResult visitFileFailed(Object file, final IOException exc) {
        return handleFailure((Path) file, exc);
    }

    @Override
    public FileVisitResult visitFile(Object file, final BasicFileAttributes attrs) throws SearchStoppedException {
        return handleFile((Path) file, attrs);
    }

    @Override
    public FileVisitResult preVisitDirectory(Object dir, final BasicFileAttributes attrs) throws IOException {
        return handleDirectory((Path) dir, attrs);
    }
}
