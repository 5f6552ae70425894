package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;

/** Helper class to save and restore the selection state of a text widget. */
public final class FocusState {

  private final Text text;
  private int lastLength;
  private Point lastSelection;


  public FocusState(Text text) {
    this.text = text;
    text.setData("focusLost.lastState", this);
  }

  public void restoreSelection() {
    if(lastSelection==null || text.getCharCount()!=lastLength) {
      // If the text has been changed in the meantime simply don't restore the selection.
      return;
    }

    text.setSelection(lastSelection);
  }

  final void saveState() {
    lastLength = text.getCharCount();
    lastSelection = text.getSelection();
  }
}
