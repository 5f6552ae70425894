package nortania;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lays out option editors and controls of a composite in rows: a label column, a filling control column and a
 * column for the buttons of input fields, separated by gaps.
 */
public final class ControlBinder {
  private final GridBuilder grid;
  private final int labelColumn;
  private final int controlColumn;
  private final int buttonColumn;

  @NotNull
  public static ControlBinder create(@NotNull Composite parent) {
    return new ControlBinder(GridBuilder.create(parent));
  }

  private ControlBinder(@NotNull GridBuilder grid) {
    this.grid = grid;
    labelColumn = grid.addPreferredColumn();
    grid.addGapColumn();
    controlColumn = grid.addFillColumn();
    grid.addGapColumn();
    buttonColumn = grid.addPreferredColumn();
  }

  /**
   * @return the composite laid out by this binder
   */
  @NotNull
  public Composite getControl() {
    return grid.getComposite();
  }

  /**
   * Adds a row with the editor's label, if any, and its main control; without label the control spans the row.
   */
  @NotNull
  public ControlBinder add(@NotNull EditorBase editor) {
    Control label = labelOf(editor);
    if (label == null) {
      return add(editor.getMainControl());
    }
    return add(label, editor.getMainControl());
  }

  /**
   * Adds a row per button of the radio group, with the group's label, if any, beside the first button.
   */
  @NotNull
  public ControlBinder add(@NotNull RadioGroupField group) {
    Control label = group.getControl();
    for (Control button : (List<Control>) group.getButtons()) {
      int row = grid.addPreferredRow();
      if (label != null) {
        grid.add(label, row, labelColumn, GridAlign.CENTER, GridAlign.FILL);
        label = null;
      }
      grid.add(button, row, controlColumn, 1, buttonColumn - controlColumn + 1, GridAlign.CENTER, GridAlign.FILL);
    }
    return this;
  }

  /**
   * Adds a row with the given label text (none if null) and the editor's main control in the control column.
   */
  @NotNull
  public ControlBinder add(@Nullable String label, @NotNull EditorBase editor) {
    return add(label, editor.getMainControl());
  }

  /**
   * Adds a row with the given label text (none if null) and the control in the control column.
   */
  @NotNull
  public ControlBinder add(@Nullable String label, @NotNull Control control) {
    int row = grid.addPreferredRow();
    if (label != null) {
      grid.add(LabelFactory.createLabel(label, getControl()), row, labelColumn, GridAlign.CENTER, GridAlign.FILL);
    }
    grid.add(control, row, controlColumn, 1, buttonColumn - controlColumn + 1, GridAlign.CENTER, GridAlign.FILL);
    return this;
  }

  /**
   * Adds a row with the first control in the label column and the second in the control column.
   */
  @NotNull
  public ControlBinder add(@NotNull Control left, @NotNull Control right) {
    int row = grid.addPreferredRow();
    grid.add(left, row, labelColumn, GridAlign.CENTER, GridAlign.FILL);
    grid.add(right, row, controlColumn, 1, buttonColumn - controlColumn + 1, GridAlign.CENTER, GridAlign.FILL);
    return this;
  }

  /**
   * Adds a row with the editor's main control in the label column and the control in the control column.
   */
  @NotNull
  public ControlBinder add(@NotNull EditorBase left, @NotNull Control right) {
    return add(left.getMainControl(), right);
  }

  /**
   * Adds a row in which the control spans all columns.
   */
  @NotNull
  public ControlBinder add(@NotNull Control control) {
    return add(control, GridAlign.FILL, GridAlign.FILL);
  }

  /**
   * Adds a row in which the control spans all columns with the given horizontal alignment.
   */
  @NotNull
  public ControlBinder add(@NotNull Control control, @NotNull GridAlign horizontal) {
    return add(control, GridAlign.CENTER, horizontal);
  }

  @NotNull
  public ControlBinder add(@NotNull Control control, @NotNull GridAlign vertical, @NotNull GridAlign horizontal) {
    grid.add(control, grid.addPreferredRow(), labelColumn, 1, buttonColumn - labelColumn + 1, vertical, horizontal);
    return this;
  }

  /**
   * Adds a row in which the nested grid spans all columns.
   */
  @NotNull
  public ControlBinder add(@NotNull GridBuilder child) {
    grid.add(child, grid.addPreferredRow(), labelColumn, 1, buttonColumn - labelColumn + 1, GridAlign.FILL, GridAlign.FILL);
    return this;
  }

  /**
   * Adds a row with the field's label, if any, its input control and its button.
   */
  @NotNull
  public ControlBinder add(@NotNull ImageButtonPanel field) {
    int row = grid.addPreferredRow();
    Control label = labelOf(field.getHost());
    if (label != null) {
      grid.add(label, row, labelColumn, GridAlign.CENTER, GridAlign.FILL);
    }
    int column = label != null ? controlColumn : labelColumn;
    grid.add(field.getHost().getMainControl(), row, column, 1, controlColumn - column + 1, GridAlign.CENTER, GridAlign.FILL);
    grid.add(field.getButton(), row, buttonColumn, GridAlign.CENTER, GridAlign.FILL);
    return this;
  }

  /**
   * Adds the standard vertical gap between rows.
   */
  @NotNull
  public ControlBinder addGap() {
    grid.addGapRow();
    return this;
  }

  /**
   * Adds a large vertical gap, e.g. between groups of rows.
   */
  @NotNull
  public ControlBinder addLargeGap() {
    grid.addFixedRow(DialogMetrics.getInstance().getLargeGap() * Metrics.getDpiFactorOf(getControl()));
    return this;
  }

  @Nullable
  private static Control labelOf(@NotNull EditorBase editor) {
    if (editor instanceof Editor labeled) {
      return labeled.getLabel();
    }
    Control control = editor.getControl();
    return control != editor.getMainControl() ? control : null;
  }
}
