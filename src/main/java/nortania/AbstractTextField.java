package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Base for field classes which use a SWT text widget. These
 * fields respect the global {@linkplain SelectAllSetting select-all setting}.
 */
public abstract class AbstractTextField extends AbstractInputField {
  /** Needs to return the embedded SWT text widget. */
  public abstract @NotNull Text getTextWidget();

  protected AbstractTextField(@Nullable String labelText, @NotNull Composite panel) {
    super(labelText, panel);
    this.setMask(" \t");
  }

  /** {@inheritDoc} */
  @Override public final void setText(@Nullable String text) {
    FocusSelectAllListener.setTextAndSelect(text, getTextWidget());
    flushChanges();
  }

  /** {@inheritDoc} */
  @Override protected String getRawText() {
    return getTextWidget().getText();
  }

  /** Returns the edit text. */
  public @NotNull Text requireTextWidget() {
    return this.getTextWidget();
  }

  /** {@inheritDoc} */
  @Override protected void onFinish() {
    // flush the changes whenever the text is modified
    this.getTextWidget().addListener(SWT.Modify, e -> flushChanges());
  }

  /** {@inheritDoc} */
  @Override public void selectAllOnFocus() {
    FocusSelectAllListener.selectAllIfNoSelection(getTextWidget());
    super.selectAllOnFocus();
  }

  public boolean isEditable() {
    return true;
  }

  /** {@inheritDoc} */
  @Override protected void updateEnabled() {
    boolean enabled = this.isEnabled();
    if (control!=null)
      control.setEnabled(enabled);
    this.getTextWidget().setEnabled(enabled);
  }

  public final void setHint(@Nullable String hint) {
    getTextWidget().setMessage(TextUtil.nullToEmpty(hint));
  }

  @Override public @NotNull Control createControl() {
    return this.requireTextWidget();
  }
}
