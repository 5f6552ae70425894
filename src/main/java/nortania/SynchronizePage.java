/*
 * A dialog for synchronizing a list of items against a cutoff date. When its content is built, the
 * date editor starts at the stored checkpoint, or at the current time if there is none, and the
 * table is filled with the changes `SyncPlanner` plans for that date. The table is planned again
 * on every later date change. On confirmation the dialog records the two checkbox states and the
 * table rows marked selected, which the caller then reads through the getters.
 */
package nortania;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SynchronizePage
  extends ActionDialog
{
  private final DateTimeEditor dateModel = new DateTimeEditor();
  private final List selectedItems = new ArrayList();
  /**
   * A copy of the caller's list, so later changes to the caller's list do not alter what is
   * planned.
   */
  private final List items;
  private final CheckpointStore checkpoint;
  private final DisplayOptions profile;
  private EditorTable table;
  private TriStateCheckBox syncOptionCheck;
  private TriStateCheckBox storeCheckpointCheck;
  /**
   * This and `storeChecked` are set only in `onAffirmative` and stay false until then.
   */
  private boolean optionChecked;
  private boolean storeChecked;


  public SynchronizePage(@NotNull final List items, @Nullable final CheckpointStore checkpoint,
                         @NotNull final DisplayOptions profile, @NotNull final WindowPlacementProvider uiWindowAnchor, @NotNull final ShellProvider shellProvider)
  {
    super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, "fcSynchronize", shellProvider);
    this.checkpoint = checkpoint;
    this.profile = profile;
    // Copied into a new `ArrayList`; `refreshTable` always plans from this full list, not from
    // what the table shows.
    this.items = new ArrayList(items);

    setTitle(SynchronizeTexts.getName());
    setPlacement("synchronize", 700, uiWindowAnchor);
  }


  @Override
  @NotNull
  protected Control createContent(@NotNull final Composite parent)
  {
    final Composite mainComposite = WidgetFactory.createInheritingComposite(parent);

    final ColumnWidthGroup dateLayout = new ColumnWidthGroup();
    final Control dateControl = this.dateModel.createControl(dateLayout, mainComposite);
    final Label dateLabel = this.dateModel.createLabel(SynchronizeTexts.getCheckpointLabel(), mainComposite);

    this.table = new EditorTable(true, mainComposite);
    this.table.setSelectionPolicy(new SyncSelectionPolicy());
    this.table.addColumn(new DirectionColumn());
    this.table.addColumn(new ChangeColumn());
    this.table.addColumn(new FileColumn());
    this.table.setPreferredSize(7, 300);

    this.syncOptionCheck = new TriStateCheckBox(SyncDefaults.getDefaultName(), mainComposite);
    this.syncOptionCheck.setSelected(this.profile.isPruneEmptyDirectories());

    final Control storeComposite;
    // With a checkpoint store, an extra checkbox offers to store the checkpoint and starts
    // checked. The date starts at the stored checkpoint when one exists.
    if (this.checkpoint != null)
    {
      final Composite checkpointComposite = WidgetFactory.createInheritingComposite(mainComposite);
      this.storeCheckpointCheck = new TriStateCheckBox(SynchronizeTexts.getStoreCheckpointText(), checkpointComposite);
      this.storeCheckpointCheck.setSelected(true);
      storeComposite = checkpointComposite;

      final BorderManager checkpointBorderManager = BorderManager.create(checkpointComposite);
      checkpointBorderManager.add(this.storeCheckpointCheck);

      this.dateModel.setDate(this.checkpoint.getCheckpoint() != null ? this.checkpoint.getCheckpoint() : new Date());
    }
    else
    {
      // Without a checkpoint store, a link takes the checkbox's place in the layout and
      // `storeCheckpointCheck` stays null.
      storeComposite = WidgetFactory.createLink(SynchronizeTexts.getNoProfileMessage(), event -> {
        SyncDialogs.runSyncAsync(null, this.getTitle(), SynchronizeTexts.getStoreCheckpointFailure(),
                                 SynchronizeTexts.getSaveProfileHint(), false, this.getShellProvider());
      }, mainComposite);

      this.dateModel.setDate(new Date());
    }
    // The table and the date must both be set before this first planning; the listener then keeps
    // the table in step with later date edits.
    refreshTable();
    this.dateModel.addListener(event -> refreshTable());

    this.layoutHelper.addLabel(dateLabel);
    this.syncOptionCheck.attachTo(this.layoutHelper);
    if (this.storeCheckpointCheck != null)
    {
      this.storeCheckpointCheck.attachTo(this.layoutHelper);
    }

    // Rows are numbered in the order they are added, so row 3 is the only fill row and gives the
    // table the spare height. Rows 5 and 7 hold the option checkbox and the checkpoint control.
    GridBuilder builder = GridBuilder.create(mainComposite);
    builder.addPreferredRow();
    builder.addPreferredRow();
    builder.addGapRow();
    builder.addFillRow();
    builder.addPreferredColumn(0, dateLayout);
    builder.addGapColumn();
    builder.addPreferredColumn();
    builder.addFillColumn();
    builder.addGapRow();
    builder.addPreferredRow();
    builder.addGapRow();
    builder.addPreferredRow();
    builder.add(dateLabel, 0, 0, GridAlign.CENTER, GridAlign.FILL);
    builder.add(dateControl, 0, 2, 2, 1);
    builder.add(this.table.getControl(), 3, 0, 1, 4);
    builder.add(this.syncOptionCheck.getMainControl(), 5, 0, 1, 4);
    builder.add(storeComposite, 7, 0, 1, 4);

    return mainComposite;
  }


  @Override
  protected void onAffirmative()
  {
    this.optionChecked = this.syncOptionCheck.isSelected();
    // A null checkbox means there is no checkpoint store, and that case reports true.
    this.storeChecked = this.storeCheckpointCheck == null || this.storeCheckpointCheck.isSelected();
    // Only rows whose `SyncItem` is marked selected at confirmation are collected; rows from
    // earlier plannings are no longer in the table.
    for (final Object next : this.table.getItems())
    {
      final SyncItem item = (SyncItem) next;
      if (item.isSelected())
      {
        this.selectedItems.add(item);
      }
    }
    super.onAffirmative();
  }


  @NotNull
  public List getSelectedItems()
  {
    return this.selectedItems;
  }


  public boolean isOptionChecked()
  {
    return this.optionChecked;
  }


  public boolean isStoreChecked()
  {
    return this.storeChecked;
  }


  private void refreshTable()
  {
    final List synchronizeItems = SyncPlanner.planChanges(this.items, this.dateModel.getDate());
    this.table.setItems(synchronizeItems);
  }
}
