/*
 * Handles a two-way choice about a directory. Confirming creates the directory together with any
 * missing parents and then calls onStart. If creation throws an IOException, the owner reports a
 * warning dialog built from its title and this dialog parent instead. Any other choice calls
 * onStop.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

class CreateDirectoryTask extends ChoiceHandler {
  final Listener2 onDone;
  final FileSaveAcceptFilter owner;
  final ShellProvider parentHandler;
  final Path directory;
  CreateDirectoryTask(FileSaveAcceptFilter owner, Path directory, Listener2 onDone, ShellProvider parentHandler) {
    this.owner = owner;
    this.directory = directory;
    this.onDone = onDone;
    this.parentHandler = parentHandler;
  }

  @Override
  protected void onConfirm() {
    try {
      Files.createDirectories(this.directory);
    } catch (IOException e) {
      Listener2 confirmed = this.onDone;
      ShellProvider parent = this.parentHandler;
      this.owner.reportResult(confirmed, MessageDialog2.warn("qFileSaveAcceptFilterDirectoryCouldNotBeCreated", this.owner.title, "The directory \"" + Messages.formatPath(this.directory) + "\" could not be created.",
          "Maybe you don\'t have the necessary permissions?", false, parent));
      // Returning here means onStart runs only after the directory exists.
      return;
    }
    this.onDone.onStart();
  }

  @Override
  protected void onOtherChoice() {
    this.onDone.onStop();
  }
}
