/*
 * Callback for a rename: it asks whether an existing target may be overwritten and receives rename
 * failures.
 */
package nortania;

import java.io.IOException;

public interface MoveCallback {
    boolean confirmOverwrite(FsPath oldPath, FsPath newPath, boolean isFile);
    void onError(FsPath oldPath, FsPath newPath, IOException e);
}
