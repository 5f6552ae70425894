/*
 * Deletes the entries that a tree walk hands to it, one file or directory per callback. Progress
 * is reported as a running count against the total that the walker counted up front. A failed
 * delete is logged and passed to the error handler. The handler's answer decides whether the walk
 * goes on (true) or stops (false).
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;

class DeleteCounter extends FileVisitor2 {
    
    private final int total;
    
    private int deleted;
    
    final FileTreeWalker counts;
    
    final ProgressReporter progress;
    
    final FileDeleter deleter;
    
    final FileOperationListener errorHandler;
    
    final PathFileSystem owner;
    
    DeleteCounter(
            PathFileSystem owner,
            FileTreeWalker counts,
            ProgressReporter progress,
            FileDeleter deleter,
            FileOperationListener errorHandler
    ) {
        this.owner = owner;
        this.counts = counts;
        this.progress = progress;
        this.deleter = deleter;
        this.errorHandler = errorHandler;
        // The total is fixed at construction, with one progress step for each file and each
        // directory the walker counted.
        total = counts.countFiles() + counts.countDirectories();
    }
    
    /**
     * The progress text is set before the delete, so it names the entry being deleted, not the
     * last one finished.
     */
    @Override
    public boolean visitFile(Path path, FsPath relative, FileAttributeSnapshot attributes) {
        PathFileSystem.LOG.debug("Deleting file " + path);
        progress.setText("Deleting " + path);
        try {
            deleter.delete(path);
        } catch (IOException e) {
            PathFileSystem.LOG.warn("Deleting file failed " + path, e);
            if (!errorHandler.skipDeleteError(path, e)) {
                return false;
            }
        }
        // This step is also reached after a failure the handler chose to skip, so skipped entries
        // still advance the count. For example, 3 files and 2 directories report steps 1/5 through
        // 5/5.
        progress.setProgress(++deleted, total);
        return true;
    }
    
    /**
     * This follows the same flow as visitFile, but for a directory path, and it counts toward the
     * same running total.
     */
    @Override
    public boolean visitDelete(Path path) {
        PathFileSystem.LOG.debug("Deleting dir " + path);
        progress.setText("Deleting " + path);
        try {
            deleter.delete(path);
        } catch (IOException e) {
            PathFileSystem.LOG.warn("Deleting directory failed " + path, e);
            if (!errorHandler.skipDeleteError(path, e)) {
                return false;
            }
        }
        progress.setProgress(++deleted, total);
        return true;
    }
}
