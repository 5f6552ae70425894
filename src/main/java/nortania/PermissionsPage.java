package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class PermissionsPage
  extends DialogPage
{
  private final AttributeEditor editor;
  private Applier pendingAction;

  PermissionsPage( AttributeEditor editor, @NotNull Callback2 owner )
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
    editor.buildControls( buttonVisitor, composite );
    return composite;
  }

  @Override
  protected void onAffirmative()
  {
    pendingAction = editor.createApplier();
    super.onAffirmative();
  }

  @NotNull
  public Applier getPendingAction()
  {
    return pendingAction;
  }
}
