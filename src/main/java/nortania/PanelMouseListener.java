package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Mouse handling of the notification panel: the wheel flips between notifications, hovering stops
 * the automatic dismissal of the shown one, disposing forgets the panel's container.
 */
final class PanelMouseListener implements Listener {
  private final NotificationPanel panel;

  PanelMouseListener(NotificationPanel panel) {
    this.panel = panel;
  }

  @Override
  public void handleEvent(Event event) {
    switch (event.type) {
      case SWT.MouseWheel:
        if (event.count != 0) {
          panel.move(event.count > 0 ? -1 : 1);
        }
        break;
      case SWT.MouseEnter:
      case SWT.MouseMove:
        if (panel.current != null && panel.current.getPriority() > 0) {
          panel.current.setPriority(0);
        }
        break;
      case SWT.Dispose:
        panel.container = null;
        break;
      default:
        break;
    }
  }
}
