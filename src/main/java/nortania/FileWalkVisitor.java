/*
 * File-tree visitor that drives FileSearcher: each regular file goes to the owner's handleMatch,
 * and each directory below the start whose name passes the owner's matcher is skipped along with
 * its whole subtree. Directories that are entered are shown as root-relative progress text.
 * Cancellation is checked before every file and directory and ends the walk with
 * SearchInterruptedException.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

class FileWalkVisitor extends SimpleFileVisitor {

    final Path root;
    final TextReporter progressText;
    final CancelToken cancelCheck;
    final FileSearcher owner;

    FileWalkVisitor(FileSearcher owner, final Path root, final TextReporter progressText, final CancelToken cancelCheck) {
        this.owner = owner;
        this.root = root;
        this.progressText = progressText;
        this.cancelCheck = cancelCheck;
    }

    public FileVisitResult handleFile(Path file, final BasicFileAttributes attrs) throws SearchInterruptedException {
        checkCancelled();
        owner.handleMatch(file, attrs);
        return FileVisitResult.CONTINUE;
    }

    public FileVisitResult handleFailure(Path file, final IOException exc) {
        PathFileSystem.LOG.warn("search - ignored " + file);
        return FileVisitResult.CONTINUE;
    }

    public FileVisitResult handleDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        checkCancelled();

        // the start directory itself is neither matched nor reported
        String relResourceName = root.relativize(dir).toString();
        // Relativizing the start against itself gives an empty path: with root /data, the
        // directory /data gives "" while /data/logs/old gives logs/old.
        if (relResourceName.isEmpty()) {
            return FileVisitResult.CONTINUE;
        }

        Path fName = dir.getFileName();
        // getFileName can be null for a path with no name elements; such a directory is then
        // entered without a name test.
        if (fName != null) {
            String name = fName.toString();
            if (owner.matcher.test(name)) {
                return FileVisitResult.SKIP_SUBTREE;
            }
        }

        progressText.setText(relResourceName);
        return super.preVisitDirectory(dir, attrs);
    }

    private void checkCancelled() throws SearchInterruptedException {
        if (cancelCheck.isCancelled()) {
            // As an IOException it escapes Files.walkFileTree, and FileSearcher.search turns it
            // into a false result.
            throw new SearchInterruptedException();
        }
    }

    @Override
    public FileVisitResult visitFileFailed(Object file, final IOException exc) {
        return handleFailure((Path) file, exc);
    }

    @Override
    public FileVisitResult visitFile(Object file, final BasicFileAttributes attrs) throws SearchInterruptedException {
        return handleFile((Path) file, attrs);
    }

    @Override
    public FileVisitResult preVisitDirectory(Object dir, final BasicFileAttributes attrs) throws IOException {
        return handleDirectory((Path) dir, attrs);
    }
}
