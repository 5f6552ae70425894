package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/** Listens to the speed search popup text: searches while typing, handles navigation keys, hides on focus loss. */
final class SpeedSearchTextListener implements Listener {
  private final SpeedSearch owner;

  SpeedSearchTextListener(@NotNull SpeedSearch owner) {
    this.owner = owner;
  }

  @Override
  public void handleEvent(Event event) {
    switch (event.type) {
      case SWT.FocusOut -> owner.hide();
      case SWT.KeyDown -> owner.handleKey(event);
      case SWT.Modify -> {
        if (owner.text != null) {
          owner.updatePopup();
          owner.moveSelection(0);
        }
      }
      default -> {
      }
    }
  }
}
