package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Set;

/**
 * Reads the current modification time of the selected files and opens the set-time dialog prefilled with it.
 */
class SetTimeJob implements Runnable {

    final SetTimeAction owner;
    final Set<Path> fileSet;
    final TreeView view;

    SetTimeJob(SetTimeAction owner, Set<Path> fileSet, TreeView view) {
        this.owner = owner;
        this.fileSet = fileSet;
        this.view = view;
    }

    @Override
    public void run() {
        Date prefill = null;
        for (Path file : fileSet) {
            try {
                prefill = new Date(Files.getLastModifiedTime(file).toMillis());
                break;
            } catch (IOException e) {
                // try the next file
            }
        }
        Date time = prefill != null ? prefill : new Date();
        SwtThreads.syncExecWhile(() -> owner.setTimeMultiple(fileSet, time, view), owner.engine); // the dialog needs the UI thread
    }
}
