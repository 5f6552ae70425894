package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Editable list panel: the add, copy, edit and remove actions of a table and the column of buttons for them.
 */
public abstract class AbstractDndPanel extends EditableListModel {
  private final ViewSelection selection;
  private final TableAction editAction;
  private final TableAction removeAction;
  private final List<Button> buttons = new ArrayList<>();
  private final List<Action> panelActions = new ArrayList<>();
  @Nullable
  private TableAction createAction;
  @Nullable
  private TableAction copyAction;

  protected AbstractDndPanel(@NotNull ViewerListBinder viewer, @NotNull TreeModelAccess access) {
    super(viewer, access);
    selection = ViewSelection.forModel(viewer);
    createAction = new AddAction(selection, this);
    copyAction = new CopyAction(selection, this);
    editAction = new EditAction(selection, this);
    removeAction = new RemoveAction(selection, this);
    selection.addChangeListener(this::updateActions);
  }

  protected AbstractDndPanel(@NotNull EditorTable table, @NotNull TreeModelAccess access) {
    this(bind(table, access), access);
  }

  @NotNull
  private static ViewerListBinder bind(@NotNull EditorTable table, @NotNull TreeModelAccess access) {
    final ViewerListBinder binder = new ViewerListBinder(table);
    binder.setList(access.getModel());
    return binder;
  }

  @NotNull
  public final ViewSelection getSelection() {
    return selection;
  }

  public final void setCreateAction(@Nullable TableAction action) {
    createAction = action;
  }

  public final void setCopyHandler(@Nullable TableAction action) {
    copyAction = action;
  }

  /**
   * The standard actions: add, copy, edit and remove (add and copy unless replaced by null).
   */
  @NotNull
  public final List<Action> getActions() {
    final List<Action> actions = new ArrayList<>(4);
    if (createAction != null) {
      actions.add(createAction);
    }
    if (copyAction != null) {
      actions.add(copyAction);
    }
    actions.add(editAction);
    actions.add(removeAction);
    return actions;
  }

  /**
   * Binds the table: double click and Enter edit, the actions follow the selection, shortcuts and context menu.
   */
  public final void initialize() {
    final EditorTable table = getViewer();
    table.setAction(editAction);
    for (Action action : getActions()) {
      final Shortcut shortcut = action.getShortcut();
      if (shortcut != null) {
        table.bindShortcut(action, shortcut);
      }
    }
    table.setMenuFiller(menu -> menu.addAll(getActions()));
  }

  /**
   * Creates the column of buttons for the standard actions followed by {@code actions} (a null entry adds a gap).
   */
  @NotNull
  public GridBuilder createPanel(@NotNull List actions, @NotNull Composite parent) {
    final List all = new ArrayList(getActions());
    all.addAll(actions);
    final GridBuilder grid = new GridBuilder(WidgetFactory.createInheritingComposite(parent));
    final int column = grid.addPreferredColumn();
    for (Object item : all) {
      if (item == null) {
        grid.addGapRow();
        continue;
      }
      final Action action = (Action)item;
      if (!getActions().contains(action)) {
        panelActions.add(action);
      }
      final Button button = ActionControls.createButton(action, grid.getComposite());
      buttons.add(button);
      grid.add(button, grid.addPreferredRow(), column);
    }
    grid.addFillRow();
    updateActions();
    return grid;
  }

  /**
   * Lays out the table with the button column {@code panel} to its right in {@code parent}.
   */
  public final void layoutControls(@NotNull GridBuilder panel, @NotNull Composite parent) {
    final GridBuilder grid = GridBuilder.create(parent);
    grid.add(getViewer().getControl(), grid.addFillRow(), grid.addFillColumn());
    grid.addGapColumn();
    grid.add(panel, grid.getLastRow(), grid.addPreferredColumn());
  }

  private void updateActions() {
    final List<Action> actions = getActions();
    actions.addAll(panelActions);
    for (Action action : actions) {
      if (action instanceof ContextAction contextAction) {
        contextAction.contextChanged();
      }
    }
  }

  public final void populate(@NotNull MnemonicAssigner assigner) {
    for (Button button : buttons) {
      assigner.addButton(button);
    }
  }
}
