package nortania;

import org.jetbrains.annotations.NotNull;

/** Snapshot of one side's text and its version, taken when created. */
final class SideSnapshot implements DiffSide2 {
  private final TextLines text;
  private final long version;

  SideSnapshot(@NotNull TextLinesAdapter model) {
    this.version = model.getModificationCount();
    this.text = model.getLines();
  }

  @Override
  @NotNull
  public TextLines getText() {
    return text;
  }

  @Override
  public long getVersion() {
    return version;
  }
}
