/*
 * Serves a StyledTextContent view over a TextModel storage, a TextDocument by default, and turns
 * the storage's beforeChange and afterChange callbacks into SWT textChanging and textChanged
 * events for its own listeners. Read queries map one-to-one onto storage queries. An edit goes
 * straight to storage, and listeners learn of it only through those callbacks; setText mutes them
 * and sends a single textSet instead. install puts a new instance in place of an editor document's
 * current content, wrapped in ComparingTextContent against that old content when the
 * additional-checks option is on.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.custom.StyledTextContent;
import org.eclipse.swt.custom.TextChangeListener;
import org.eclipse.swt.custom.TextChangedEvent;
import org.eclipse.swt.custom.TextChangingEvent;
import org.jetbrains.annotations.NotNull;

public final class DefaultTextContent implements TextModelListener, StyledTextModel {

    /**
     * Read with Debug.debugBuild passed in each time install runs.
     */
    private static final BooleanOption additionalChecks = new AdditionalChecksOption();

    public static void install(EditorDocument document) {
        StyledTextContent textContent = document.getContent();
        DefaultTextContent defaultTextContent = new DefaultTextContent();
        // Copies the old content's delimiter, since the comparing wrapper does not check
        // delimiters.
        defaultTextContent.setLineDelimiter(textContent.getLineDelimiter());
        // With checks on, the replaced content becomes the reference, so every later query and
        // edit is cross-checked against it.
        document.setContent(
            additionalChecks.getValue(Debug.debugBuild)
            ? new ComparingTextContent(defaultTextContent, textContent)
            : defaultTextContent);
    }

    /**
     * A plain list: a listener added twice is notified twice, and remove drops only its first
     * occurrence.
     */
    private final List listeners = new ArrayList(1);
    /**
     * Stored and returned only; the storage here does not read it.
     */
    private String lineDelimiter = "\n";
    private TextModel storage;
    /**
     * Set only while setText runs, so callbacks from storage during a whole-text replacement send
     * no per-change events.
     */
    private boolean suppressEvents;

    public DefaultTextContent() {
        setStorage(new TextDocument());
    }

    @Override
    public void addTextChangeListener(TextChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeTextChangeListener(TextChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public String getLineDelimiter() {
        return lineDelimiter;
    }

    @Override
    public void setLineDelimiter(@NotNull String newLineDelimiter) {
        lineDelimiter = newLineDelimiter;
    }

    @Override
    public int getCharCount() {
        return storage.getLength();
    }

    @Override
    public String getLine(int index) {
        TextRange range = storage.getLineRange(index);
        return storage.getText(range.getOffset(), range.getLength());
    }

    @Override
    public int getLineAtOffset(int offset) {
        return storage.getLineOfOffset(offset);
    }

    @Override
    public int getLineCount() {
        return storage.getLineCount();
    }

    @Override
    public int getOffsetAtLine(int index) {
        return storage.getLineStart(index);
    }

    @Override
    public String getTextRange(int offset, int length) {
        return storage.getText(offset, length);
    }

    @Override
    public void replaceTextRange(int offset, int replaceLength, String text) {
        // Storage calls back into beforeChange and afterChange, which notify listeners; nothing is
        // sent from here.
        storage.replaceText(offset, replaceLength, text);
    }

    @Override
    public void setText(String text) {
        // Reset in finally; if storage.setText throws, the exception propagates and no textSet is
        // sent.
        suppressEvents = true;
        try {
            storage.setText(text);
        }
        finally {
            suppressEvents = false;
        }

        TextChangedEvent event = new TextChangedEvent(this);
        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            TextChangeListener listener = (TextChangeListener) i.next();
            listener.textSet(event);
        }
    }

    @Override
    public void beforeChange(@NotNull TextEvent event) {
        if (suppressEvents) {
            return;
        }

        // Built before storage applies the change, so replaceLineCount is measured on the old
        // text.
        TextChangingEvent swtEvent = new TextChangingEvent(this);

        swtEvent.start = event.offset;
        swtEvent.replaceCharCount = event.replacedLength;
        swtEvent.replaceLineCount = storage.getLineSpan(event.offset, event.replacedLength);

        String text = event.newText;
        swtEvent.newText = event.newText;
        // A null newText counts as empty: a pure deletion, such as offset 4 and length 3 with null
        // text, gives replaceCharCount 3, newCharCount 0 and newLineCount 0.
        swtEvent.newCharCount = (text != null ? text.length() : 0);
        swtEvent.newLineCount = (text != null ? storage.countLineBreaks(text) : 0);

        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            TextChangeListener listener = (TextChangeListener) i.next();
            listener.textChanging(swtEvent);
        }
    }

    @Override
    public void afterChange(@NotNull TextEvent event) {
        if (suppressEvents) {
            return;
        }

        // Carries no change details; listeners have to query the content again.
        TextChangedEvent swtEvent = new TextChangedEvent(this);
        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            TextChangeListener listener = (TextChangeListener) i.next();
            listener.textChanged(swtEvent);
        }
    }

    /**
     * Detaches this listener from any previous storage so it stops receiving that storage's
     * callbacks; in this class it is only called from the constructor.
     */
    private void setStorage(@NotNull TextModel model) {
        if (storage != null) {
            storage.removeListener(this);
        }
        storage = model;
        storage.addListener(this);
    }
}
