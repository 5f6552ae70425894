/*
 * Dialog that hosts an AttributeEditor. createContent lets the editor build its controls inside
 * the dialog. On confirmation the dialog asks the editor for an Applier before the base class
 * handles the confirmation. getPendingAction returns that Applier, which stays null unless the
 * user confirmed.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class PermissionsPage
  extends BaseSyncDialog
{
  private final AttributeEditor editor;
  private Applier pendingAction;

  PermissionsPage( AttributeEditor editor, @NotNull ShellProvider owner )
  {
    super( 2144, "fmPermissions", "Permissions", "Select the file permissions.", owner );

    this.editor = editor;

    setTitle( "Permissions" );
  }

  @NotNull
  @Override
  protected Control createContent( @NotNull Composite parent )
  {
    Composite composite = WidgetFactory.createInheritingComposite( parent );
    editor.buildControls( layoutHelper, composite );
    return composite;
  }

  @Override
  protected void onAffirmative()
  {
    pendingAction = editor.createApplier();
    super.onAffirmative();
  }

  /** Names the selected files in the window title. */
  public void setSelection( @NotNull List<FileEntry> files )
  {
    // For one file the title shows its name, such as "Permissions of 'a.txt'"; for any other count
    // it shows the number of files.
    setTitle( files.size() == 1 ? "Permissions of '" + files.get( 0 ).getName() + "'" : "Permissions of " + files.size() + " files" );
  }

  @NotNull
  public Applier getPendingAction()
  {
    return pendingAction;
  }
}
