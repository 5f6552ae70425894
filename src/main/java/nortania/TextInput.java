package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A general-purpose String input field.
 *
 * <p>The input field can be either a single-line or a multi-line text field. For single-line
 * text field, the {@link #createSingleLine(String, Composite)} factory method can be
 * used.
 *
 * <p>Additionally a string which is shown inside the field (as hint) can be specified,
 * see {@link #setHint(String)}.
 *
 * <p>To align this text field correctly, the {@link #getMainControl()} method can be
 * used as this returns the control created by the wrapper around the text.
 */
public class TextInput extends AbstractTextField {

  private final Text text;
  private final Control control;

  private boolean editable = super.isEditable();

  public static TextInput createSingleLine(@Nullable String labelText, @NotNull Composite parent) {
    return new TextInput(labelText, /*multiline=*/false, parent);
  }

  public static TextInput createMultiLine(@Nullable String labelText, @NotNull Composite parent) {
    return new TextInput(labelText, /*multiline=*/true, parent);
  }

  /**
   * @param multiline
   *   if {@code true}, this text field will allow multiple lines.
   *   Otherwise the text field will be a single-line TextInput.
   */
  public TextInput(@Nullable String labelText, boolean multiline, @NotNull Composite parent) {
    this(labelText, multiline, LabelledControlWrapper.NO_OP, parent);
  }

  public TextInput(@Nullable String labelText, boolean multiline, @NotNull ControlWrapper wrapper, @NotNull Composite parent) {
    super(labelText, parent);
    this.setMask(" \t\r\n");
    final Composite textParent = wrapper.wrapComposite(parent);
    this.text = multiline ? WidgetFactory.createTextField(true, true, textParent) : WidgetFactory.createEditableText(textParent, true);
    this.attachTo(this, text);
    this.control = wrapper.wrapControl(text);

    FocusSelectAllListener.addFocusListener(text);

    setMinimumLines(20);
  }

  /** {@inheritDoc} */
  @Override @NotNull public Text getTextWidget() {
    return getEditText();
  }

  /** {@inheritDoc} */
  @NotNull @Override public final Control getMainControl() {
    return control;
  }

  /**
   * Returns {@code true} if this field can be edited.
   */
  @Override public boolean isEditable() {
    return editable;
  }

  /** Returns the embedded SWT text widget. */
  public final Text getEditText() {
    getMainControl();
    return text;
  }

  /** @see Text#setTextLimit(int) */
  public void setTextLimit(int limit) {
    getEditText().setTextLimit(limit);
  }

  /**
   * @param minimumLines
   *   must be > 0.
   */
  public void setMinimumLines(int minimumLines) {
    Check.assertTrue(minimumLines>0);
    Metrics.setTextWidthChars(minimumLines, getEditText());
  }

  /**
   * Sets whether or not this text field should be editable.
   *
   * @param editable
   *   {@code false} to make this text field read-only.
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  /**
   * Selects a range of text.
   *
   * @param startOffset
   *   the start offset of the range.
   * @param endOffset
   *   the end offset of the range.
   */
  public void setSelectionRange(int startOffset, int endOffset) {
    getTextWidget().setSelection(startOffset, endOffset);
  }
}
