/*
 * Builds a two-column panel of compare options: tri-state check boxes for content and time-stamp
 * comparison and a text field for the time-stamp tolerance, each filled from the compare
 * configuration. createControl must run before the other methods, which read the widgets it
 * creates. validate rejects a bad tolerance, and apply writes all three values back to the
 * configuration.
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
 * Options deciding how a directory refresh compares file pairs (content, time stamps and their tolerance).
 */
public final class DirectoryRefresher {
  private final CompareConfiguration config;
  private TriStateCheckBox contentCheckBox;
  private TriStateCheckBox timestampsCheckBox;
  private Label toleranceLabel;
  private Text toleranceText;

  public DirectoryRefresher(@NotNull CompareConfiguration config) {
    this.config = config;
  }

  @NotNull
  public Control createControl(@NotNull Composite parent) {
    final Composite result = new Composite(parent, SWT.NONE);
    result.setLayout(new GridLayout(2, false));
    contentCheckBox = new TriStateCheckBox("Compare file &content", result);
    contentCheckBox.setSelected(config.isCompareContent());
    // Both check boxes span the two columns; the tolerance label and text field share the last
    // row.
    contentCheckBox.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    timestampsCheckBox = new TriStateCheckBox("Compare &time stamps", result);
    timestampsCheckBox.setSelected(config.isCompareTimestamps());
    timestampsCheckBox.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    toleranceLabel = new Label(result, SWT.NONE);
    toleranceLabel.setText("Time stamp tolerance (ms):");
    toleranceText = new Text(result, SWT.BORDER);
    toleranceText.setText(String.valueOf(config.getTimestampTolerance()));
    toleranceText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return result;
  }

  public void assignMnemonics(@NotNull MnemonicAssigner assigner) {
    contentCheckBox.attachTo(assigner);
    timestampsCheckBox.attachTo(assigner);
    assigner.addLabel(toleranceLabel);
  }

  /** @throws OperationException if the tolerance is no non-negative number */
  public void validate() throws OperationException {
    // Non-numeric or negative text both come out below zero here, e.g. "abc" or "-5".
    if (parseTolerance() < 0) {
      throw new OperationException(timestampsCheckBox, null, "The time stamp tolerance must be a non-negative number of milliseconds.");
    }
  }

  public void apply() {
    config.setCompareContent(contentCheckBox.isSelected());
    config.setCompareTimestamps(timestampsCheckBox.isSelected());
    // Without a prior validate, unparsable text is stored as a tolerance of -1.
    config.setTimestampTolerance(parseTolerance());
  }

  private int parseTolerance() {
    try {
      return Integer.parseInt(toleranceText.getText().trim());
    } catch (NumberFormatException e) {
      // -1 stands for unparsable text, so validate treats it like any negative entry; "12 ms"
      // fails, while " 250 " is trimmed and accepted as 250.
      return -1;
    }
  }
}
