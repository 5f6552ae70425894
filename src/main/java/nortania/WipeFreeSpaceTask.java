/*
 * Runs the wipe once the dialog is confirmed. A background task creates temp files in the
 * directory and fills each one with up to 1 GiB of zero bytes until writing fails or the user
 * cancels. It then deletes every created file and returns a UI callback that cleans the temp file
 * cache. The writing phase reports through dh1 and the deleting phase through dh2, both derived
 * from the same progress.
 */
package nortania;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

class WipeFreeSpaceTask extends ChoiceHandler {
  final TreeView target;
  final Path directory;
  final WipeFreeSpaceAction owner;

  WipeFreeSpaceTask(WipeFreeSpaceAction owner, TreeView target, Path directory) {
    this.owner = owner;
    
    this.target = target;
    this.directory = directory;
  }

  @Override
  protected void onConfirm() {
    this.owner.taskRunner.runWithProgressInPanel("Wipe Free Space", target, (dh, de) -> {
      final List<Path> files = new ArrayList<>();
      // The buffer is zero-filled; with the default 64 KiB it holds 65536 bytes.
      byte[] buffer = new byte[WipeFreeSpaceAction.bufferSizeOption.getValue() * 1024];
      final int gigaByte = 1 << 30;

      int freeGb = 0;
      try {
        final FileStore fileStore = Files.getFileStore(directory);
        // Unallocated space in whole GiB, truncated, e.g. 5.5 GiB gives 5; it stays 0 if the store
        // cannot be queried, which turns off the per-file progress.
        freeGb = (int)(fileStore.getUnallocatedSpace() / gigaByte);
      }
      catch (IOException e) {
        WipeFreeSpaceAction.log.warn("failed to determine free space", e);
      }

      final ProgressReporter dh1 = ProgressRange.subRange(dh, 0, 9, 10);
      final ProgressReporter dh2 = ProgressRange.stepRange(dh, 9, 10);

      // Writes per file: 2^30 / 65536 = 16384 for the default buffer, so each file grows to 1 GiB.
      int count = gigaByte / buffer.length;

      create:
      while (true) {
        final Path file;
        try {
          // Each file name contains its index, and a failure to create a file, e.g. on a full
          // disk, ends the writing phase.
          file = Files.createTempFile(directory, "wipe" + files.size() + ".", ".$$$");
        }
        catch (IOException e) {
          WipeFreeSpaceAction.log.info("Error creating temp file", e);
          break;
        }
        files.add(file);

        if (freeGb > 0) {
          // The position is capped at freeGb - 1, e.g. with 5 GiB free the 7th file still shows 4
          // of 5.
          ProgressRange.startRange(dh1, Math.min(files.size(), freeGb - 1), freeGb);
        }

        try {
          try (OutputStream stream = Files.newOutputStream(file)) {
            fillUp:
            while (true) {
              for (int i = 0; i < count; i++) {
                if (de.isCancelled()) {
                  break fillUp;
                }

                dh.setText("Writing file " + files.size() + ": " + (100 * (i + 1)) / count + "%");
                try {
                  stream.write(buffer);
                  stream.flush();
                }
                catch (IOException e) {
                  // Expected when disk is full
                  //
                  WipeFreeSpaceAction.log.info("Error writing temp file - for full disk this is expected", e);
                  // On a write error the chunk count halves and writing moves on to a new file, so
                  // later files shrink (16384, 8192, ... writes) to fill the remaining space. The
                  // phase ends when the first write of a file fails or the halved count drops
                  // below 4, e.g. 7 becomes 3.
                  count /= 2;
                  if (i == 0 || count < 4) {
                    break fillUp;
                  }
                  continue create;
                }
              }

              // A file that received all its writes moves on to the next file.
              continue create;
            }
          }
        }
        catch (IOException e) {
          WipeFreeSpaceAction.log.info("Error opening temp file", e);
        }

        // This is reached after cancellation or when a file could not be opened for writing.
        break;
      }

      dh.setText(Messages.get("Deleting temp files"));

      // Every created file is deleted, including one whose first write failed, and a failed delete
      // is logged while the remaining deletes still run.
      for (final Path file : new ProgressIterable<>(files, dh2)) {
        WipeFreeSpaceAction.log.info("delete temp file " + file);
        try {
          owner.tempFiles.delete(file);
        }
        catch (IOException e) {
          WipeFreeSpaceAction.log.error("Deleting temp file failed " + file, e);
        }
      }

      return ctx -> owner.tempFiles.cleanup();
    });
  }
}
