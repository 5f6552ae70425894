/*
 * Builds an SWT panel with one text row per LicenseInfo4 entry, separated by gaps, followed by
 * optional buttons for copying the license ID and the evaluation IDs. Rows and buttons go through
 * a single ControlBinder on the same composite, so they share one layout.
 */
package nortania;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseInfoPanels {

  /**
   * Joins each ID's toString with newlines before copying to the clipboard; for example, [a, b]
   * becomes "a\nb".
   */
  public static void copyEvaluationIds(final @NotNull List evaluationIds) {
    SwtThreads.copyToClipboard((String) evaluationIds.stream().map(Object::toString).collect(Collectors.joining("\n")));
  }

  public static @NotNull Composite createInfoPanel(final @NotNull LicenseInfo4 licenseInfo, final @Nullable Action copyLicenseIdAction,
      final @NotNull Composite parent) {
    // When no copy action is given, the panel is read-only, which makes createInfoRow use
    // ReadOnlyTextField.create instead of createNarrow.
    final boolean readOnly = copyLicenseIdAction == null;
    final Composite contents = WidgetFactory.createInheritingComposite(parent);

    final ControlBinder formBinder = ControlBinder.create(contents);

    // A gap is added before every row except the first, so n entries produce n-1 gaps between
    // rows.
    boolean needNewRow = false;
    for (final Object o : licenseInfo.getEntries()) {
      final Map.Entry entry = (Map.Entry) o;

      if (needNewRow) {
        formBinder.addGap();
      }
      needNewRow = true;

      formBinder.add(createInfoRow((String) entry.getKey(), (String) entry.getValue(), contents, readOnly));
    }

    final Button actionButton = copyLicenseIdAction != null ? ActionControls.createButton(copyLicenseIdAction, contents) : null;
    final List evaluationIds = licenseInfo.getEvaluationIds();
    // The evaluation-ID button appears whenever the list is non-null, even if the list is empty.
    final Button copyEvaluationIdsButton = evaluationIds != null ? ActionControls.createButton(Action.create("Copy Evaluation-ID", () -> copyEvaluationIds(evaluationIds)), contents) : null;
    // With no buttons, the method returns without adding the trailing gap.
    if (actionButton == null && copyEvaluationIdsButton == null) {
      return contents;
    }

    formBinder.addGap();
    if (actionButton != null && copyEvaluationIdsButton != null) {
      // With both buttons, a sub-grid skips one column and places the evaluation-ID button, then
      // puts the license-ID button on a new row.
      formBinder.add(GridCellBuilder.createFillDefault(contents).skipColumn().add(copyEvaluationIdsButton).newRow().add(actionButton).getGrid());
    } else {
      // Exactly one button is non-null here; requireNonNullElse picks it and aligns it to the end.
      final Button button = Objects.requireNonNullElse(copyEvaluationIdsButton, actionButton);
      formBinder.add(button, GridAlign.END);
    }

    return contents;
  }

  private static @NotNull ReadOnlyTextField createInfoRow(final String name, final String value, final Composite parent, final boolean readOnly) {
    // The readOnly flag chooses between the create and createNarrow variants of the text field.
    final ReadOnlyTextField textField = readOnly ? ReadOnlyTextField.create(name, parent) : ReadOnlyTextField.createNarrow(name, parent);
    textField.setText(value);
    return textField;
  }
}
