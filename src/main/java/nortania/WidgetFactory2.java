/*
 * Builds a row of controls inside a composite made from the given container, adding each item to a
 * grid cell builder in call order. Items added with grab set get a one-pixel separator before them
 * once anything has been added. A fixed column sized by the frame's top inset opens the row, and
 * getContainer appends one for the bottom inset.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WidgetFactory2 {
  public static RangeSetter wrap(Composite owner) {
    return new ProgressPanel3(owner);
  }

  /**
   * When Platform2.isMac() is true, the disposer's font is set directly; otherwise the disposer
   * applies the font itself.
   */
  public static void applyDefaultFont(Control control) {
    if (Platform2.isMac())
      control.setFont(SwtThreads.getDisposer().getFont());
    else
      SwtThreads.getDisposer().applyFont(control);
  }

  private final GridCellBuilder grid;
  private final Composite parent;
  private boolean hasContent;

  public WidgetFactory2(@NotNull Composite container) {
    this.parent = WidgetFactory.createInheritingComposite(container);
    this.grid = GridCellBuilder.createFilled(20, this.parent);
    this.grid.getGrid().addFixedColumn(DialogMetrics.getInstance().getFrameInsets().top);
  }

  @NotNull
  public Control getContainer() {
    // Each call appends another bottom-inset column, so call this once, after the last item is
    // added.
    this.grid.getGrid().addFixedColumn(DialogMetrics.getInstance().getFrameInsets().bottom);
    Composite c = this.parent;
    return c;
  }

  @NotNull
  public ValueSetter addLabel(String text) {
    ValueSetter l = this.addWrappedLabel(text, true);
    return l;
  }

  @NotNull
  public ValueSetter addWrappedLabel(String text, boolean wrap) {
    StatusBarMessage l = new StatusBarMessage(text, this.parent);
    // Labels pass right as true, so they go through addControlAligned; wrap decides whether a
    // separator can precede them.
    this.addControl(l.getControl(), true, wrap, 0, 0);
    return l;
  }

  @NotNull
  public TextAndTooltipSetter addTextField(String text) {
    TextAndTooltipSetter l = this.addTextFieldWithHint(text, (String)null);
    return l;
  }

  @NotNull
  public TextAndTooltipSetter addTextFieldWithHint(String name, @Nullable String hint) {
    TextAndTooltipSetter l = StatusLabel.create(name, false, this.parent);
    l.setToolTip(hint);
    this.addControl(l.getControl(), false, true, 0, 0);
    return l;
  }

  @NotNull
  public TextAndTooltipSetter addButton(String name, MenuFiller filler) {
    StatusLabel btn = StatusLabel.create(name, false, this.parent);
    Control l = btn.getControl();
    // On mouse release a popup menu opens, anchored to this control and filled by filler.
    l.addListener(SWT.MouseUp, (event) -> {
      PopupMenus.showPopupMenu(l, filler);
    });
    this.addControl(l, false, true, 0, 0);
    return btn;
  }

  @NotNull
  public RangeSetter addPanel() {
    RangeSetter p = this.attach(wrap(this.parent));
    return p;
  }

  @NotNull
  public RangeSetter attach(RangeSetter panel) {
    // Since grab is false, a panel never gets a separator before it, yet it still marks the row as
    // having content.
    this.addControl(panel.getControl(), false, false, 0, 0);
    return panel;
  }

  private void addControl(Control control, boolean right, boolean grab, int margin1, int margin2) {
    // Controls must be created with this factory's parent composite, or the assertion fails.
    Check.assertTrue(control.getParent() == this.parent);
    // Example: addLabel then addTextField gives no separator before the label, because hasContent
    // is still false, and one separator before the field.
    if (this.hasContent && grab) {
      // vertical separator between consecutive items
      Label sep = new Label(this.parent, 16777730);
      SizeUtils.setSize(sep, new Point(1, 1));
      this.grid.addAligned(sep, GridAlign.FILL);
    }

    // A margin of zero or less adds no column.
    if (margin1 > 0) {
      this.grid.getGrid().addFixedColumn(margin1);
    }

    if (right) {
      this.grid.addControlAligned(control, GridAlign.CENTER);
    } else {
      this.grid.addAligned(control, GridAlign.CENTER);
    }

    if (margin2 > 0) {
      this.grid.getGrid().addFixedColumn(margin2);
    }

    this.hasContent = true;
  }
}
