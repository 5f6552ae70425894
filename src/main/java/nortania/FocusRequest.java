/*
 * Gives keyboard focus to a control, but waits until the control's shell is activated when that
 * shell is not already active. A waiting request is a FocusRequest stored on the shell as data and
 * also added as its Activate listener. A second request for the same shell only changes the target
 * of the stored one, so one listener at most waits per shell and the last control asked for wins.
 * On activation the listener removes itself and the data entry before focusing, and gives up if
 * the control was disposed in the meantime.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class FocusRequest implements Listener {

  private static final Logger LISTENER_KEY_LOGGER = Log2.getLogger( "q.focus" );
  /**
   * Replaced by later requests for the same shell.
   */
  private Control pendingFocus;

  public static void requestFocus(@NotNull Control control) {
    SwtThreads.checkSwtThread();
    if ( control.getDisplay().getFocusControl() == control ) {
      return;
    }

    Shell activeShell = SwtThreads.getActiveShell();
    Shell controlShell = control.getShell();
    if ( activeShell == controlShell ) {
      LISTENER_KEY_LOGGER.debug( "Shell is already active - set focus to " + control );
      control.setFocus();
    } else {
      LISTENER_KEY_LOGGER.info( "Requesting focus in inactive shell " + controlShell + " to " + control );

      Object oldListener = controlShell.getData( "activationListener" );
      // The data key may hold only a FocusRequest; anything else raises NamedException.
      if ( oldListener != null && !(oldListener instanceof FocusRequest) ) {
        throw new NamedException( "unexpected listener" );
      }
      FocusRequest oldRequest = (FocusRequest) oldListener;
      if ( oldRequest != null ) {
        LISTENER_KEY_LOGGER.info( "Focus request alread pending for " + controlShell );
        oldRequest.pendingFocus = control;
      } else {
        FocusRequest newRequest = new FocusRequest( control );
        controlShell.setData( "activationListener", newRequest );
        controlShell.addListener( SWT.Activate, newRequest );
      }
    }
  }

  private FocusRequest( @NotNull Control pendingFocus ) {
    this.pendingFocus = pendingFocus;
  }

  @Override
  public void handleEvent(Event event) {
    // this runs in the SWT thread already
    Shell eventShell = (Shell) event.widget;
    // Removed before focusing so this one-shot listener cannot fire again and the next request
    // starts fresh.
    eventShell.setData( "activationListener", null );
    eventShell.removeListener( SWT.Activate, this );
    if ( this.pendingFocus.isDisposed() ) {
      return;
    }

    LISTENER_KEY_LOGGER.info( "Shell " + eventShell + " became active, requesting focus to " + this.pendingFocus );
    this.pendingFocus.setFocus();
  }
}
