/*
 * Shows one text field each for the profile's name and its left and right directories. On confirm,
 * the profile is updated only when the name is not blank and both paths are existing directories.
 * Otherwise a message dialog explains the problem, and the profile stays unchanged.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.miratra.io.PathUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog editing the name and the two directories of a directory compare profile.
 */
public final class EditDirectoryProfileDialog extends ActionDialog {
  private final CompareProfile profile;
  private Text nameText;
  private Text leftText;
  private Text rightText;

  public EditDirectoryProfileDialog(@NotNull CompareProfile profile, @NotNull ShellProvider shell) {
    super(2160, "fcEditDirectoryProfile", shell);
    this.profile = profile;
    setTitle("Edit Profile");
  }

  public void show(@NotNull ChoiceHandler handler) {
    open(handler);
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite composite) {
    final Composite result = new Composite(composite, SWT.NONE);
    // Two columns place each label next to its field.
    result.setLayout(new GridLayout(2, false));
    nameText = createField(result, "Name:", profile.getName());
    leftText = createField(result, "Left directory:", PathUtils.getAbsolutePathString(profile.getLeft()));
    rightText = createField(result, "Right directory:", PathUtils.getAbsolutePathString(profile.getRight()));
    return result;
  }

  @Override
  protected void onAffirmative() {
    // The name and the paths are trimmed, so surrounding spaces count neither for the check nor in
    // the stored values.
    final String name = nameText.getText().trim();
    final Path left = Paths.get(leftText.getText().trim());
    final Path right = Paths.get(rightText.getText().trim());
    if (name.isEmpty() || !Files.isDirectory(left) || !Files.isDirectory(right)) {
      // The name is checked first: when the name is blank and the directories are wrong too, only
      // the name message is shown.
      SyncDialogs.showSyncDialog(null, getTitle(), "Invalid profile",
          name.isEmpty() ? "Please enter a name." : "Both directories must exist.", Messages.getOk(), true,
          getShellProvider());
      // Returning before super.onAffirmative leaves the profile untouched.
      return;
    }
    // Both setters run only after every check has passed, so the profile is never changed halfway.
    profile.setName(name);
    profile.setDirectories(left, right);
    super.onAffirmative();
  }

  private static Text createField(Composite parent, String label, String value) {
    new Label(parent, SWT.NONE).setText(label);
    final Text text = new Text(parent, SWT.BORDER);
    text.setText(value);
    final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    // The field asks for 400 pixels and also grabs any extra horizontal space in its column.
    data.widthHint = 400;
    text.setLayoutData(data);
    return text;
  }
}
