package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class PopupDismissFilter implements Listener {
  final Display display;
  final TinyPopup popup;


  PopupDismissFilter(TinyPopup popup, Display display) {
    this.popup = popup;
    this.display = display;
  }


  @Override
  public void handleEvent(Event e) {
    // активацию самого окна сообщения пропускаем
    if ((popup.shell != null) && (e.widget == popup.shell)) {
      return;
    }
    // а здесь - мы закроем сообщение в любом случае, сняв обработчик
    display.removeFilter(SWT.Activate, this);
    if (popup.shell != null) {
      popup.shell.dispose();
    }
  }
}
