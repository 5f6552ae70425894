/*
 * Adds move-up and move-down actions and drag reordering to a table-based drag-and-drop panel. The
 * constructor builds both actions from the viewer's table, the inherited selection and this panel.
 * createPanel puts them ahead of the caller's actions before the base class lays out the panel.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ListDndPanel extends AbstractDndPanel {

  public static final Shortcut MOVE_DOWN_KEY = Shortcut.of( SWT.ALT, SWT.ARROW_DOWN );
  public static final Shortcut MOVE_UP_KEY = Shortcut.of( SWT.ALT, SWT.ARROW_UP );

  private final TableAction upAction;
  private final TableAction downAction;

  public ListDndPanel(@NotNull ViewerListBinder viewer, @NotNull TableDndTarget model) {
    super( viewer, model );

    Control control = viewer.getViewer().getTable();
    ViewSelection selectable = getSelection();
    this.upAction = new MoveUpAction( selectable, this, control );
    this.downAction = new MoveDownAction( selectable, this, control );
    DragReorderSupport.install( viewer );
  }

  @Override
  public GridBuilder createPanel(List actions, @NotNull Composite parent) {
    // Capacity is the caller's action count plus the two move actions, so the list never has to
    // grow.
    final List allActions = new ArrayList( actions.size() + 2 );
    allActions.add( upAction );
    allActions.add( downAction );
    allActions.addAll( actions );
    return super.createPanel( allActions, parent );
  }
}
