package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lays out a settings form row by row in a two-column SWT grid: labels in the first column,
 * whose width is shared with other layouts through a {@link ColumnWidthGroup}, controls in the second.
 */
public final class FormBuilder {
  private final ColumnWidthGroup labelColumn;
  private final Composite parent;
  private final List<Control> labels = new ArrayList<>();
  private int pendingGap;

  @NotNull
  public static FormBuilder create(@NotNull ColumnWidthGroup labelColumn, @NotNull Composite parent) {
    return new FormBuilder(labelColumn, parent);
  }

  private FormBuilder(@NotNull ColumnWidthGroup labelColumn, @NotNull Composite parent) {
    this.labelColumn = labelColumn;
    this.parent = parent;
    DialogMetrics metrics = DialogMetrics.getInstance();
    int dpiFactor = Metrics.getDpiFactorOf(parent);
    GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.horizontalSpacing = metrics.getHorizontalSpacing() * dpiFactor;
    layout.verticalSpacing = metrics.getVerticalSpacing() * dpiFactor;
    parent.setLayout(layout);
    parent.addListener(SWT.Resize, event -> updateLabelWidths());
  }

  /** Adds the editor's label (if any) and its control, each spanning both columns. */
  public void addFullWidth(@NotNull EditorBase editor) {
    Control label = editor.getControl();
    if (label != null) {
      place(label, 2, SWT.FILL, false);
    }
    if (editor instanceof RadioGroupField) { // a radio group has no single main control: one row per option
      for (Object button : ((RadioGroupField) editor).getButtons()) {
        place((Control) button, 2, SWT.FILL, true);
      }
      return;
    }
    place(editor.getMainControl(), 2, SWT.FILL, true);
  }

  /** Adds the editor's label in the first column and its control, aligned as given, in the second. */
  public void addAligned(@NotNull EditorBase editor, @NotNull GridAlign align) {
    addLabel(editor.getControl());
    place(editor.getMainControl(), 1, toSwt(align), align == GridAlign.FILL);
  }

  /** Adds the label text (none if null) in the first column and the editor's control in the second. */
  public void addLabeled(@Nullable String label, @NotNull EditorBase editor) {
    Label labelControl = null;
    if (label != null) {
      labelControl = new Label(parent, SWT.NONE);
      labelControl.setText(label);
    }
    addLabel(labelControl);
    place(editor.getMainControl(), 1, SWT.FILL, true);
  }

  /** Adds a control spanning both columns. */
  public void addControl(@NotNull Control control) {
    place(control, 2, SWT.FILL, true);
  }

  /** Leaves a vertical gap before the next row. */
  public void addGap() {
    pendingGap += DialogMetrics.getInstance().getLargeGap() * Metrics.getDpiFactorOf(parent);
  }

  private void addLabel(@Nullable Control label) {
    if (label == null) {
      label = new Label(parent, SWT.NONE);
    }
    labelColumn.add(label);
    labels.add(place(label, 1, SWT.BEGINNING, false));
    updateLabelWidths();
  }

  @NotNull
  private Control place(@NotNull Control control, int span, int horizontalAlign, boolean grab) {
    if (control.getParent() != parent) {
      control = ancestorIn(control);
    }
    GridData data = new GridData(horizontalAlign, SWT.CENTER, grab, false, span, 1);
    data.verticalIndent = pendingGap;
    control.setLayoutData(data);
    control.moveBelow(null);
    pendingGap = 0;
    return control;
  }

  @NotNull
  private Control ancestorIn(@NotNull Control control) {
    Control result = control;
    while (result.getParent() != null && result.getParent() != parent) {
      result = result.getParent();
    }
    return result;
  }

  private void updateLabelWidths() {
    int width = labelColumn.getWidth();
    for (Control label : labels) {
      if (!label.isDisposed()) {
        ((GridData) label.getLayoutData()).widthHint = width;
      }
    }
  }

  private static int toSwt(@NotNull GridAlign align) {
    return switch (align) {
      case BEGIN -> SWT.BEGINNING;
      case CENTER -> SWT.CENTER;
      case END -> SWT.END;
      case FILL -> SWT.FILL;
    };
  }
}
