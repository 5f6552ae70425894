/*
 * Styles a folder by its state and an executable's result, and writes the folder's display path to
 * an output context.
 */
package nortania;

final class PathLabelProvider {

  public PathLabelProvider() {
  }

  public Painter labelOf(FolderNode folder,
      Executable executable) {

    return folder.getState().getStyle(executable.tryExecute());
  }

  public void appendPath(FolderNode folder,
      Executable executable,
      ProcessingContext output) {

    String name = folder.getName();

    // An empty name prints "." and the note is not written.
    if (name.length() == 0) {
      output.append(".");
      return;
    }

    output.append(name);

    // With a note, the output is "name/note"; for example, name "src" and note "main" give
    // "src/main".
    String note = folder.getNote();
    if (note == null)
      return;

    output.append("/");
    output.append(note);
  }

  /**
   * Writes nothing, whatever folder is passed.
   */
  public void appendNothing(FolderNode folder,
      ProcessingContext output) {

    return;
  }

}
