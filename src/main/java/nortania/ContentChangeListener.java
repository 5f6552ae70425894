/*
 * Mirrors edits of the StyledText content into the viewer's per-line list and marks its styles
 * outdated. After each change, it bumps the revision and notifies model and line listeners and the
 * scroll bars.
 */
package nortania;

import org.eclipse.swt.custom.StyledTextContent;
import org.eclipse.swt.custom.TextChangeListener;
import org.eclipse.swt.custom.TextChangedEvent;
import org.eclipse.swt.custom.TextChangingEvent;

/** Keeps the line objects of a {@link LineTextView} in step with edits of its text content. */
final class ContentChangeListener implements TextChangeListener {

  private final LineTextView viewer;

  ContentChangeListener(LineTextView viewer) {
    this.viewer = viewer;
  }

  @Override
  public void textChanging(TextChangingEvent event) {
    StyledTextContent content = (StyledTextContent) event.getSource();
    int line = content.getLineAtOffset(event.start);
    viewer.styleOutdated = true;
    // Runs before the edit. The entries after the first affected line are removed, and the new
    // lines are inserted as null, so the list tracks the line count. For example, replacing 2
    // lines with 3 adds one entry net.
    for (int i = 0; i < event.replaceLineCount; i++) {
      viewer.lines.remove(line + 1);
    }
    for (int i = 0; i < event.newLineCount; i++) {
      viewer.lines.add(line + 1, null);
    }
  }

  @Override
  public void textChanged(TextChangedEvent event) {
    if (viewer.updating) {
      viewer.dirty = true;
    }
    viewer.incrementRevision();
    viewer.notifyModelChanged();
    viewer.updateScrollBars();
    viewer.notifyLinesChanged(new LinesChangedEvent(viewer, true));
  }

  @Override
  public void textSet(TextChangedEvent event) {
    viewer.incrementRevision();
  }
}
