/*
 * Builds a confirmation dialog for copying and deleting files in one folder. It shows the source
 * and target directories, copy and delete counts for a direct plan and a recursive plan, and a
 * checkbox for deleting empty target directories. Both take buttons call onAffirmative, which
 * saves the checkbox choice into the display options and closes the dialog with code 2 only when
 * plan is set; TargetTakeButton first replaces plan with recursivePlan. Afterwards takeFor builds
 * an executor from the chosen plan, so plan must be non-null and onAffirmative must already have
 * captured the prune flag.
 */
package nortania;

import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.io.PathAliases;

final class DirectoryTakeDialog extends BaseSyncDialog {

  /**
   * Plan that also covers subfolders; it may be null, but the constructor requires at least one of
   * this and plan.
   */
  final SyncPlan  recursivePlan;
  private final FolderNode folder;
  private final DisplayOptions displayOptions;
  private final SyncDirection direction;
  private TriStateCheckBox pruneCheckBox;
  /**
   * Plan for this folder alone. It is not final because TargetTakeButton overwrites it with
   * recursivePlan, and takeFor runs whatever plan holds at that time.
   */
  @Nullable
  SyncPlan  plan;
  /**
   * Captured from the checkbox in onAffirmative and passed to the executor by takeFor; it stays
   * false until onAffirmative runs.
   */
  private boolean pruneEmptyDirectories;

  public DirectoryTakeDialog(@Nullable SyncPlan plan,
      @Nullable SyncPlan recursivePlan,
      FolderNode folder,
      String title,
      DisplayOptions displayOptions,
      SyncDirection direction,
      ShellProvider shellProvider) {

    // dialog style flags
    super(268437616,
        "fcDirectoryTake",
        title,
        "Files will be copied from the source directory or deleted in the target directory.",
        shellProvider);

    this.direction = direction;

    // At least one plan is needed because the source and target paths are resolved from plan,
    // falling back to recursivePlan.
    Check.assertTrue(plan != null || recursivePlan != null);

    this.plan = plan;
    this.recursivePlan = recursivePlan;
    this.folder = folder;
    this.displayOptions = displayOptions;

    setTitle(title);
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite parent) {

    Composite container = WidgetFactory.createInheritingComposite(parent);

    // Counts for the direct plan; a missing plan contributes 0.
    int createdFileCount = plan != null ? plan.countCopies() : 0;
    int removedFileCount = plan != null ? plan.countDeletes() : 0;

    int createdFileCount2 = recursivePlan != null ? recursivePlan.countCopies() : 0;
    int removedFileCount2 = recursivePlan != null ? recursivePlan.countDeletes() : 0;

    // The source row is shown only when some plan copies files. With deletes only, for example 0
    // copies and 4 deletes, just the target row appears.
    ReadOnlyTextField sourceField = createdFileCount + createdFileCount2 > 0 ? ReadOnlyTextField.create("Source Directory", container) : null;

    // Paths come from plan when it is present, otherwise from recursivePlan, and are passed
    // through PathAliases.mapPath before display.
    if (sourceField != null)
      sourceField.setText(PathAliases.mapPath(resolveSourcePath(plan != null ? plan : recursivePlan, folder)));

    ReadOnlyTextField targetField = ReadOnlyTextField.create("Target Directory", container);
    targetField.setText(PathAliases.mapPath(resolveTargetPath(plan != null ? plan : recursivePlan, folder)));

    pruneCheckBox = new TriStateCheckBox("Delete empty target directories", container);
    // The checkbox starts from the stored display option, and onAffirmative writes the user's
    // choice back to it.
    pruneCheckBox.setSelected(displayOptions.isPruneEmptyDirectories());

    GridBuilder grid = GridBuilder.create(container);

    grid.addFillColumn();
    grid.addGapColumn();
    grid.addPreferredColumn();

    if (sourceField != null) {
      grid.add(sourceField, grid.addPreferredRow(), 0);
      grid.addGapRow();
    }

    grid.add(targetField, grid.addPreferredRow(), 0);

    // Each count row is skipped when both its direct and recursive counts are zero.
    addCountRow("Copy Files", createdFileCount, createdFileCount2, grid, container);
    addCountRow("Delete Files", removedFileCount, removedFileCount2, grid, container);

    grid.addGapRow();

    grid.add(pruneCheckBox.getMainControl(),
        grid.addPreferredRow(),
        0,
        1,
        3,
        GridAlign.CENTER,
        GridAlign.BEGIN);

    return container;
  }

  @Override
  protected void addButtons(@NotNull ButtonBarBuilder buttonBar) {

    // SourceTakeButton enables itself only when plan is non-null. Its label is the direction's
    // label for false.
    Button button = buttonBar.createButton(new SourceTakeButton(this, direction.getLabel(false)), ButtonType.AFFIRMATION);

    // The recursive button exists only with a recursive plan. It becomes the default button when
    // the first button is disabled, which happens when plan is null.
    if (recursivePlan != null) {

      Button recursiveButton = buttonBar.createButton(new TargetTakeButton(this, direction.getLabel(true)), ButtonType.AFFIRMATION);

      if (!button.isEnabled())
        button = recursiveButton;
    }

    buttonBar.createButton(new DialogAction(this,
        Messages.getCancel(),
        -1),
        ButtonType.CANCEL);

    setDefaultButton(button);
  }

  @Override
  protected void onAffirmative() {

    // The choice is stored before the plan check, so it is saved even when the dialog does not
    // close.
    pruneEmptyDirectories = pruneCheckBox.isSelected();

    displayOptions.setPruneEmptyDirectories(pruneEmptyDirectories);

    // With no plan there is nothing to take, so the dialog is not closed with code 2.
    if (plan == null)
      return;

    closeDialog(2);
  }

  public SyncExecutor takeFor(SyncNotifier notifier, @NotNull PathLockManager lockManager) {

    // Needs plan to be set. pruneEmptyDirectories reflects the checkbox only after onAffirmative
    // has run.
    return Check.requireNonNull(plan).createExecutor(pruneEmptyDirectories,
        notifier,
        lockManager);
  }

  private void addCountRow(String label, int count, int recursiveCount, GridBuilder grid, Composite parent) {

    if (count == 0 && recursiveCount == 0)
      return;

    // Integer format with US grouping, so 12345 becomes "12,345".
    NumberFormat format = DecimalFormat.getIntegerInstance(Locale.US);

    StringBuilder builder = new StringBuilder();
    builder.append(format.format(count));

    // The recursive count is added only when it is positive. For example, 3 and 10 give "3
    // (Recursively: 10)", while 3 and 0 give "3".
    if (recursiveCount > 0) {
      builder.append(" (Recursively: ");
      builder.append(format.format(recursiveCount));
      builder.append(")");
    }

    grid.addGapRow();
    grid.add(ReadOnlyTextField.create(label, builder.toString(), parent),
        grid.addPreferredRow(),
        0);
  }

  private static Path resolveSourcePath(SyncPlan plan, FolderNode folder) {

    return plan.getPathResolver().getSourcePath(folder);
  }

  private static Path resolveTargetPath(SyncPlan plan, FolderNode folder) {

    return plan.getPathResolver().getTargetPath(folder);
  }

}
