package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Continues a file chooser once its accept filter has checked the chosen file: delivers the
 * file to the callback, or shows the chooser again when the user declined the file (e.g. overwriting).
 */
final class FileChooserResultHandler extends Listener2 {
  private final FileChooser chooser;
  private final Callback2 callback;
  private final Path file;
  private final ShellProvider shellProvider;

  FileChooserResultHandler(@NotNull FileChooser chooser, @NotNull Callback2 callback, @NotNull Path file,
                           @NotNull ShellProvider shellProvider) {
    this.chooser = chooser;
    this.callback = callback;
    this.file = file;
    this.shellProvider = shellProvider;
  }

  @Override
  public void onStart() {
    callback.accept(file);
  }

  @Override
  public void onStop() {
    chooser.showInternal(file, shellProvider, callback);
  }
}
