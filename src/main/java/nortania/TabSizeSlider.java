/*
 * Labeled slider that chooses a tab size from 1 to 16, with a right-aligned label showing the
 * current value beside it. User moves update the label and then call flushChanges, while a
 * programmatic setValue only clamps, selects and refreshes the label.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.jetbrains.annotations.NotNull;

public final class TabSizeSlider extends Editor {
  private final Composite container;
  private final Label valueLabel;
  private final Scale slider;

  public TabSizeSlider(String label, @NotNull Composite parent) {
    super(label, parent);
    container = WidgetFactory.createInheritingComposite(parent);

    // sized for the widest value so the layout does not jump
    valueLabel = WidgetFactory.createLabelWithStyle(String.valueOf(16), SWT.RIGHT, container);
    // Measured while the label still reads 16, before updateLabel replaces the text.
    final int width = SizeUtils.getPreferredSize(valueLabel).x;

    slider = new Scale(container, SWT.HORIZONTAL);
    slider.setMinimum(1);
    slider.setMaximum(16);
    slider.setIncrement(1);
    slider.setPageIncrement(1);
    // SWT fires Selection only for user changes, so setValue does not reach flushChanges.
    slider.addListener(SWT.Selection, event -> {
      updateLabel();
      flushChanges();
    });

    final GridCellBuilder gridBuilder = GridCellBuilder.createCentered(container);
    gridBuilder.addWithSpacing(valueLabel, width);
    gridBuilder.nextColumn();
    gridBuilder.addControlDefault(slider);

    updateLabel();
  }

  @Override
  @NotNull
  public Control getMainControl() {
    return container;
  }

  public int getValue() {
    return slider.getSelection();
  }

  public void setValue(int value) {
    // Clamps the value, so 0 becomes 1 and 20 becomes 16.
    value = MathUtils.clampInt(1, value, 16);
    slider.setSelection(value);
    updateLabel();
  }

  private void updateLabel() {
    valueLabel.setText(String.valueOf(getValue()));
  }
}
