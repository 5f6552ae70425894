/*
 * Wraps a GridBuilder to lay controls out along one line. A vertical manager uses a single fill
 * column and adds a row per control; a horizontal one uses a single preferred row and adds a
 * column per control. add places a control at its preferred size, addFill gives it a fill row or
 * column that takes the remaining space, and addGap inserts a standard gap or a fixed size. Each
 * method returns this, so calls can be chained.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Stacks controls of a composite in rows (or, horizontally, in columns) on a {@link GridBuilder}, with gaps and filling parts. */
public final class BorderManager {
  private final GridBuilder grid;
  private final boolean horizontal;
  private final int line;

  private BorderManager(@NotNull Composite composite, boolean horizontal) {
    this.grid = GridBuilder.create(composite);
    this.horizontal = horizontal;
    // line is the index of the one shared column (vertical) or row (horizontal) that every added
    // part goes into.
    this.line = horizontal ? grid.addPreferredRow() : grid.addFillColumn();
  }

  /** Vertical stack. */
  @NotNull
  public static BorderManager create(@NotNull Composite composite) {
    return new BorderManager(composite, false);
  }

  @NotNull
  public static BorderManager createHorizontal(@NotNull Composite composite) {
    return new BorderManager(composite, true);
  }

  @NotNull
  public Composite getControl() {
    return grid.getComposite();
  }

  @NotNull
  public GridBuilder getGrid() {
    return grid;
  }

  @NotNull
  public BorderManager add(@NotNull Control control) {
    return add(control, GridAlign.FILL);
  }

  /** Adds the control, aligned as given across the stack direction. */
  @NotNull
  public BorderManager add(@NotNull Control control, @NotNull GridAlign alignment) {
    if (horizontal) {
      // In a horizontal stack a requested FILL becomes CENTER, while other alignments pass through
      // and the remaining alignment argument is always FILL; in a vertical stack the roles of the
      // two alignment arguments are swapped.
      grid.add(control, line, grid.addPreferredColumn(), alignment == GridAlign.FILL ? GridAlign.CENTER : alignment, GridAlign.FILL);
    }
    else {
      grid.add(control, grid.addPreferredRow(), line, GridAlign.FILL, alignment);
    }
    return this;
  }

  @NotNull
  public BorderManager add(@NotNull EditorBase editor) {
    if (horizontal) {
      // Editors in a horizontal stack are centered, just as a control with FILL alignment is.
      grid.add(editor, line, grid.addPreferredColumn(), GridAlign.CENTER, GridAlign.FILL);
    }
    else {
      grid.add(editor, grid.addPreferredRow(), line);
    }
    return this;
  }

  @NotNull
  public BorderManager add(@NotNull GridBuilder child) {
    if (horizontal) {
      grid.add(child, line, grid.addPreferredColumn());
    }
    else {
      grid.add(child, grid.addPreferredRow(), line);
    }
    return this;
  }

  /** Adds the control taking all remaining space. */
  @NotNull
  public BorderManager addFill(@NotNull Control control) {
    if (horizontal) {
      grid.add(control, line, grid.addFillColumn());
    }
    else {
      grid.add(control, grid.addFillRow(), line);
    }
    return this;
  }

  @NotNull
  public BorderManager addGap() {
    if (horizontal) {
      grid.addGapColumn();
    }
    else {
      grid.addGapRow();
    }
    return this;
  }

  @NotNull
  public BorderManager addGap(int size) {
    if (horizontal) {
      // A fixed-size column or row gives a gap of exactly size, unlike the standard gap added
      // above.
      grid.addFixedColumn(size);
    }
    else {
      grid.addFixedRow(size);
    }
    return this;
  }
}
