package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Checks a file chosen in an open/save chooser and reports to the listener whether it may be used. */
public interface AcceptFilter {
  void saveFile(@NotNull Path file, boolean confirm, @NotNull ShellProvider shellProvider, @NotNull Listener2 listener);
}
