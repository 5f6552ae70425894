/*
 * Edits three compare settings: whether file content is compared, whether differing modification
 * times count as modified, and the tolerance in milliseconds for that time check. createControl
 * must run before populate, validate and apply, because they use the widgets it creates. validate
 * parses the input into the tolerance field, and apply then writes all three values to the
 * configuration. If apply runs without a prior validate, it stores the tolerance loaded from the
 * configuration.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences page deciding how the directory compare determines the state of file pairs.
 */
public final class ViewPage implements Card {
  private final CompareConfiguration config;

  private TriStateCheckBox contentCheck;
  private TriStateCheckBox timestampsCheck;
  private TextInput toleranceField;
  /**
   * Holds the configured value after createControl and the parsed value after a successful
   * validate.
   */
  private int tolerance;

  public ViewPage(@NotNull CompareConfiguration config) {
    this.config = config;
  }

  @Override
  public String getTitle() {
    return "Compare";
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    final Composite content = WidgetFactory.createInheritingComposite(parent);

    contentCheck = new TriStateCheckBox("Compare content of files with equal size", content);
    contentCheck.setSelected(config.isCompareContent());
    timestampsCheck = new TriStateCheckBox("Files with different modification time are modified", content);
    timestampsCheck.setSelected(config.isCompareTimestamps());
    toleranceField = TextInput.createSingleLine("Time tolerance (ms):", content);
    tolerance = config.getTimestampTolerance();
    toleranceField.setText(String.valueOf(tolerance));
    toleranceField.setEnabled(timestampsCheck.isSelected());
    // The tolerance input is enabled only while the timestamp check is selected; this is set once
    // here and kept in step by the listener.
    timestampsCheck.addListener(editor -> toleranceField.setEnabled(timestampsCheck.isSelected()));

    final BorderManager panel = BorderManager.create(content);
    panel.add(contentCheck);
    panel.addGap();
    panel.add(timestampsCheck);
    panel.add(toleranceField);
    return content;
  }

  @Override
  public void populate(@NotNull MnemonicAssigner assigner) {
    contentCheck.attachTo(assigner);
    timestampsCheck.attachTo(assigner);
    assigner.addLabel(toleranceField.getLabel());
  }

  public void validate() throws OperationException {
    tolerance = parseTolerance();
  }

  public void apply() {
    config.setCompareContent(contentCheck.isSelected());
    config.setCompareTimestamps(timestampsCheck.isSelected());
    config.setTimestampTolerance(tolerance);
  }

  private int parseTolerance() throws OperationException {
    try {
      // Accepts a trimmed, non-negative integer, so " 250 " gives 250. An input of "-5" or "abc",
      // an empty field, or a number beyond int range ends in the OperationException below, even
      // while the field is disabled.
      final int tolerance = Integer.parseInt(toleranceField.getNonNullText().trim());
      if (tolerance >= 0) {
        return tolerance;
      }
    } catch (NumberFormatException ignored) {
    }
    throw new OperationException(toleranceField, "fcCompareTimeTolerance", "Invalid time tolerance.",
        "Please enter the allowed difference of modification times as a number of milliseconds.");
  }
}
