package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * A text file opened in the built-in editor: reads its lines (with their line terminators) and writes edited
 * lines back with its line separator, then tells the listener that the file was saved.
 */
public final class FileReader {

  private final ProfileFile file;
  private final Consumer<Path> savedListener;
  private FileTime lastModified;

  /** Reads the file; returns the reader and the file's lines. */
  @NotNull
  public static Pair<FileReader, List> read(@NotNull Path path, @NotNull Consumer<Path> savedListener) throws IOException {
    FileReader reader = new FileReader(new ProfileFile(path, Encoding.getDefault()), savedListener);
    return new Pair<>(reader, reader.load());
  }

  private FileReader(@NotNull ProfileFile file, @NotNull Consumer<Path> savedListener) {
    this.file = file;
    this.savedListener = savedListener;
  }

  @NotNull
  public Path getPath() {
    return file.getPath();
  }

  /** (Re-)reads the lines of the file. */
  @NotNull
  public List load() throws IOException {
    FileTime time = Files.getLastModifiedTime(getPath());
    List lines = file.load(ProgressReporter.NONE2);
    if (lines == null) {
      throw new NoSuchFileException(getPath().toString());
    }
    lastModified = time;
    return lines;
  }

  /** Returns whether the file was changed on disk since it was read or saved the last time. */
  public boolean isChangedOnDisk() throws IOException {
    return !Files.getLastModifiedTime(getPath()).equals(lastModified);
  }

  /** Writes the lines to the file; runs {@code onSaved} when they were written. */
  public void save(@NotNull TextLines lines, @NotNull ShellProvider shellProvider, @NotNull Runnable onSaved) {
    file.save(lines, shellProvider, new Listener2() {
      @Override
      public void onStart() {
        try {
          lastModified = Files.getLastModifiedTime(getPath());
        } catch (IOException e) {
          lastModified = null;
        }
        savedListener.accept(getPath());
        onSaved.run();
      }
    });
  }
}
