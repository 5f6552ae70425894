package nortania;

final class PathLabelProvider implements PathFormatter<FolderNode> {

  public PathLabelProvider() {
  }

  @Override
  public Painter labelOf(FolderNode folder,
      Executable executable) {

    return folder.getPainterProvider().getPainter(executable.tryExecute());
  }

  @Override
  public void appendPath(FolderNode folder,
      Executable executable,
      ProcessingContext output) {

    String name = folder.getName();

    if (name.length() == 0) {
      output.append(".");
      return;
    }

    output.append(name);

    String note = folder.getNote();
    if (note == null)
      return;

    output.append("/");
    output.append(note);
  }

  @Override
  public void appendNothing(FolderNode folder,
      ProcessingContext output) {

    return;
  }

}
