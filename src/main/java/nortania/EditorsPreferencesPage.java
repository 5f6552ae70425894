/*
 * Shows a preferences card that lists an EditorRegistry's editor mappings in a two-column table,
 * with an action panel below it. createControl must run before populate and saveEditors, because
 * it creates the table binder and the panel they use. saveEditors hands the table's current list
 * back to the registry.
 */
package nortania;

import java.util.Collections;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class EditorsPreferencesPage implements Card {
  private final EditorRegistry editors;
  final ShellProvider preferences;
  ViewerListBinder editorTable;
  private ListDndPanel editorTableController;

  public EditorsPreferencesPage( EditorRegistry editors, ShellProvider preferences ) {
    this.editors = editors;
    this.preferences = preferences;
  }

  @Override
  public String getTitle() {
    return "Editors";
  }

  @Override
  @NotNull
  public Control createControl( @NotNull Composite parent ) {
    Composite composite = WidgetFactory.createInheritingComposite( parent );
    EditorTable table = new EditorTable( false, composite );
    table.addColumn( new ViewerNameLabeler( this, "Pattern" ) );
    table.addColumn( new EditorNameLabeler( this, "Command & Parameters" ) );
    table.setPreferredSize( 3, 200 );
    editorTable = new ViewerListBinder( table );
    // The registry's editors are replaced only when saveEditors passes it the table's list.
    editorTable.setList( new ObservableList( editors.getEditors() ) );
    EditorActions3 controller = new EditorActions3( this );
    editorTableController = new ListDndPanel( editorTable, controller );
    // initialize runs before createPanel, which builds the action controls placed under the table.
    editorTableController.initialize();
    GridBuilder actionsGrid = editorTableController.createPanel( Collections.emptyList(), composite );
    GridCellBuilder gridBuilder = GridCellBuilder.createDefault( composite );
    gridBuilder.addControlDefault( table.getControl() );
    gridBuilder.newRow();
    gridBuilder.addGrid( actionsGrid );
    return composite;
  }

  @Override
  public void populate( @NotNull MnemonicAssigner assigner ) {
    // Delegates mnemonic assignment to the list panel created in createControl.
    editorTableController.populate( assigner );
  }

  public void saveEditors() {
    editors.setEditors( editorTable.getList() );
  }

}
