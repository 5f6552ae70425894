/*
 * A resizable dialog that shows a property's key, its description if it has one, and a text field
 * holding its value. Confirming passes the text to the property. If the property rejects it, an
 * error message appears and the dialog stays open; any edit in the field clears the message.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog editing the value of a single low-level property; the value is stored when confirmed.
 */
final class PropertyEditDialog extends ActionDialog {
  private final SystemProperty property;
  private Text valueField;
  private Label errorLabel;

  PropertyEditDialog(@NotNull SystemProperty property, @NotNull ShellProvider parent) {
    super(SWT.DIALOG_TRIM | SWT.RESIZE, "scPropertyEdit", parent);
    this.property = property;
    setTitle("Edit Property");
  }

  @Override
  protected @NotNull Control createContent(@NotNull Composite parent) {
    final Composite composite = WidgetFactory.createInheritingComposite(parent);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    composite.setLayout(layout);
    // The width hint is 400 scaled by the DPI factor. It keeps the wrapping description and the
    // field from growing with long text; at a factor of 2 it is 800.
    final int width = 400 * Metrics.getDpiFactorOf(composite);

    WidgetFactory.createWrappedLabel(property.getKey(), composite);
    if (!property.getDescription().isEmpty()) {
      final Label description = WidgetFactory.createLabelWithStyle(property.getDescription(), SWT.LEFT | SWT.WRAP, composite);
      final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
      data.widthHint = width;
      description.setLayoutData(data);
    }

    valueField = WidgetFactory.createTextField(false, false, composite);
    valueField.setText(property.getValueText());
    // With the value preselected, typing replaces it instead of appending to it.
    valueField.selectAll();
    final GridData fieldData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    fieldData.widthHint = width;
    valueField.setLayoutData(fieldData);

    errorLabel = WidgetFactory.createLabelWithStyle("", SWT.LEFT | SWT.WRAP, composite);
    errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Clears any shown error as soon as the user edits the value.
    valueField.addListener(SWT.Modify, event -> showError(""));
    return composite;
  }

  @Override
  protected void onAffirmative() {
    try {
      // setValueText may reject the text with an IllegalArgumentException. NumberFormatException
      // is a subclass of it, so both are caught here.
      property.setValueText(valueField.getText());
    }
    catch (IllegalArgumentException e) {
      // A NumberFormatException, or an exception without a message, gets the generic hint; any
      // other exception's own message is shown.
      showError(e instanceof NumberFormatException || e.getMessage() == null
                ? "Please enter a valid value." : e.getMessage());
      // Returning before super.onAffirmative keeps the dialog open so the value can be corrected.
      return;
    }
    super.onAffirmative();
  }

  private void showError(@NotNull String text) {
    // Relayout only when the text changes, because a wrapped label's height can change with its
    // text. This also avoids a layout on every keystroke while the label is already empty.
    if (!errorLabel.getText().equals(text)) {
      errorLabel.setText(text);
      errorLabel.getParent().layout(true);
    }
  }
}
