package nortania;

import org.jetbrains.annotations.NotNull;

/** On-screen region of a change in a diff editor: its pixel range and whether it is drawn as an empty line. */
public final class ChangeRegion {
  private final boolean emptyLine;
  private final boolean emptyLineAt;
  private final int start;
  private final int end;
  @NotNull
  private final DiffRange change;

  public ChangeRegion(boolean emptyLine, boolean emptyLineAt, int start, int end, @NotNull DiffRange change) {
    this.emptyLine = emptyLine;
    this.emptyLineAt = emptyLineAt;
    this.start = start;
    this.end = end;
    this.change = change;
  }
}
