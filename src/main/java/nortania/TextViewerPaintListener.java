package nortania;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** Paint listener drawing the lines of a {@link TextViewer}. */
final class TextViewerPaintListener implements Listener {
  private final TextViewer viewer;

  TextViewerPaintListener(TextViewer viewer) {
    this.viewer = viewer;
  }

  @Override
  public void handleEvent(Event event) {
    viewer.paint(event.gc);
  }
}
