/*
 * Forwards the caret position from the viewer's text widget to every CaretListener in
 * viewer.decorations on events of type 3011 or 15, and for type 3011 also queues refreshAllLines
 * through SwtThreads. The column is the caret offset minus its line's first offset, so offset 25
 * on a line starting at 20 gives column 5.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class CaretEventHandler implements Listener {

    final LineTextView viewer;

    CaretEventHandler(LineTextView lineView) {
        viewer = lineView;
    }

    @Override
    public void handleEvent(Event event) {
        if (event.type == 3011) {
            notifyCaretMoved();
            SwtThreads.asyncExecOnControl(() -> viewer.refreshAllLines(), viewer.textWidget);
        } else if (event.type == 15) {
            notifyCaretMoved();
        }
    }

    private void notifyCaretMoved() {
        int caretOffset = viewer.textWidget.getCaretOffset();
        int line = viewer.textWidget.getLineAtOffset(caretOffset);
        int lineOffset = viewer.textWidget.getOffsetAtLine(line);
        int column = caretOffset - lineOffset;
        for (CaretListener listener : (List<CaretListener>) viewer.decorations) {
            listener.caretMoved(line, column, caretOffset);
        }
    }
}
