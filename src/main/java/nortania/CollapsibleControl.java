/*
 * Shows or hides one control and grows or shrinks its shell by the control's share of the
 * preferred size, animating through ShellSizeAnimator. The share is found by computing the shell's
 * preferred size twice, once with the control's size hint unlocked and once locked to 0x0, and
 * taking the difference. During the animation onResizeStep applies each size it receives as the
 * control's size hint. onResizeDone then sets the minimum size when expanded, or hides the control
 * when collapsed. setControl must run before setExpanded, since both use the control field.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public abstract class CollapsibleControl extends ShellSizeAnimator {

  protected Control control;
  /**
   * Height the shell gained on the last expand; set to 0 on collapse.
   */
  protected int lastChildHeight;

  protected abstract boolean isExpanded();

  public void setExpanded( boolean newExpanded ) {
    Shell shell = this.control.getShell();
    Point size = shell.getSize();

    Point newSize;
    if ( newExpanded ) {
      this.lockMinimumSize( false );
      this.control.setVisible( true );
      Point firstChildSize = SizeUtils.getPreferredSize( shell );
      this.lockMinimumSize( true );
      Point secondChildSize = SizeUtils.getPreferredSize( shell );
      // Example: shell 400x300, unlocked preferred 420x380, locked preferred 420x260 give width
      // 420, lastChildHeight 120, target 420x420.
      int newWidth = Math.max( size.x, Math.max( firstChildSize.x, secondChildSize.x ) );
      this.lastChildHeight = firstChildSize.y - secondChildSize.y;
      int newHeight = size.y + this.lastChildHeight;
      newSize = new Point( newWidth, newHeight );
    } else {
      Point firstChildSize = SizeUtils.getPreferredSize( shell );
      this.lockMinimumSize( true );
      Point secondChildSize = SizeUtils.getPreferredSize( shell );
      Point controlSize = SizeUtils.getPreferredSize( this.control );
      // Replaces the 0x0 lock with the control's preferred size as the starting hint for the
      // animation steps.
      SizeUtils.setSizeHint( this.control, controlSize );
      // Shrinks by the control's share but not below the locked preferred size. Example: shell
      // 500x420, preferred sizes 420x380 and 420x260 give max(420, 500) = 500 and max(260, 300) =
      // 300.
      int newWidth = Math.max( secondChildSize.x, size.x - (firstChildSize.x - secondChildSize.x) );
      int newHeight = Math.max( secondChildSize.y, size.y - (firstChildSize.y - secondChildSize.y) );
      newSize = new Point( newWidth, newHeight );
      // The minimum is lowered first so the shell can shrink to the target size.
      shell.setMinimumSize( secondChildSize );
      this.lastChildHeight = 0;
    }

    this.resize( shell, newSize );
  }

  protected CollapsibleControl() {
  }

  @Override
  protected void onResizeStep(int newWidth, int newHeight) {
    SizeUtils.setSizeHint( this.control, new Point( newWidth, newHeight ) );
  }

  @Override
  protected void onResizeDone() {
    if ( this.isExpanded() ) {
      if ( Platform2.isMac() ) {
        this.control.redraw();
      }

      this.lockMinimumSize( false );
      Shell shell = this.control.getShell();
      shell.setMinimumSize( SizeUtils.getPreferredSize( shell ) );
    } else {
      this.control.setVisible( false );
    }

    this.control.getParent().layout( new Control[]{ this.control } );
  }

  /**
   * A control set while collapsed is locked and hidden at once.
   */
  public void setControl(@NotNull Control control) {
    this.control = control;
    if ( !this.isExpanded() ) {
      this.lockMinimumSize( true );
      this.control.setVisible( false );
    }
  }

  /**
   * Locking sets a 0x0 hint and unlocking clears the hint with null; setExpanded measures the
   * control's share as the difference between these two states.
   */
  protected final void lockMinimumSize( boolean lock ) {
    SizeUtils.setSizeHint( this.control, lock ? new Point( 0, 0 ) : null );
  }
}
