/*
 * Checks one text model against another by forwarding every call to the wrapped delegate and, for
 * read queries, asking the reference the same question and asserting both answers match through
 * Check.assertTrue. Edits from replaceTextRange and setText are applied first to the delegate and
 * then to the reference, while each one's change events are recorded; the two recorded sequences
 * are then compared. The inVerification flag turns the read cross-checks off while an edit is in
 * progress, when only one of the two models has changed. Listener registration and the line
 * delimiter go to the delegate alone, so the reference never sees the caller's listeners.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.custom.StyledTextContent;
import org.eclipse.swt.custom.TextChangeListener;
import org.eclipse.swt.custom.TextChangedEvent;
import org.eclipse.swt.custom.TextChangingEvent;
import org.eclipse.swt.events.TypedEvent;
import org.jetbrains.annotations.NotNull;

public final class ComparingTextContent implements StyledTextModel {

    private final StyledTextModel delegate;
    private final StyledTextContent reference;
    /**
     * True only inside replaceTextRange and setText; it is cleared in a finally block so that a
     * failing edit or assertion does not leave the read checks switched off.
     */
    private boolean inVerification;

    public ComparingTextContent(StyledTextModel delegate, StyledTextContent reference) {
        this.delegate = delegate;
        this.reference = reference;
    }

    @Override
    public void addTextChangeListener(TextChangeListener listener) {
        delegate.addTextChangeListener(listener);
    }

    @Override
    public void removeTextChangeListener(TextChangeListener listener) {
        delegate.removeTextChangeListener(listener);
    }

    @Override
    public int getCharCount() {
        int result = delegate.getCharCount();
        // Skipped during an edit because the delegate is changed before the reference, so a read
        // made in that window, such as by a listener the delegate notifies, would legitimately
        // disagree.
        if (!inVerification) {
            Check.assertTrue(result == reference.getCharCount());
        }
        return result;
    }

    @Override
    public String getLine(int lineIndex) {
        String result = delegate.getLine(lineIndex);
        if (!inVerification) {
            // Objects.equals keeps the comparison from throwing if either model returns null.
            Check.assertTrue(Objects.equals(result, reference.getLine(lineIndex)));
        }
        return result;
    }

    @Override
    public int getLineAtOffset(int offset) {
        int result = delegate.getLineAtOffset(offset);
        if (!inVerification) {
            Check.assertTrue(result == reference.getLineAtOffset(offset));
        }
        return result;
    }

    @Override
    public int getLineCount() {
        int result = delegate.getLineCount();
        if (!inVerification) {
            Check.assertTrue(result == reference.getLineCount());
        }
        return result;
    }

    @Override
    public String getLineDelimiter() {
        // The delimiter is neither compared nor passed to the reference, which keeps its own.
        return delegate.getLineDelimiter();
    }

    @Override
    public void setLineDelimiter(@NotNull String lineDelimiter) {
        delegate.setLineDelimiter(lineDelimiter);
    }

    @Override
    public int getOffsetAtLine(int lineIndex) {
        int result = delegate.getOffsetAtLine(lineIndex);
        if (!inVerification) {
            Check.assertTrue(result == reference.getOffsetAtLine(lineIndex));
        }
        return result;
    }

    @Override
    public String getTextRange(int start, int length) {
        String result = delegate.getTextRange(start, length);
        if (!inVerification) {
            Check.assertTrue(Objects.equals(result, reference.getTextRange(start, length)));
        }
        return result;
    }

    @Override
    public void replaceTextRange(int start, int replaceLength, String text) {
        // Set before either model changes and held until both are done and their events compared.
        inVerification = true;
        try {
            List delegateEvents = recordEvents(delegate, new java.lang.Runnable() {
                @Override
                public void run() {
                    delegate.replaceTextRange(start, replaceLength, text);
                }
            });
            List referenceEvents = recordEvents(reference, new java.lang.Runnable() {
                @Override
                public void run() {
                    reference.replaceTextRange(start, replaceLength, text);
                }
            });
            // Compared only after both edits have finished, so each side's events are checked as a
            // whole sequence.
            compareEvents(delegateEvents, referenceEvents);
        }
        finally {
            inVerification = false;
        }
    }

    @Override
    public void setText(String text) {
        inVerification = true;
        try {
            List delegateEvents = recordEvents(delegate, new java.lang.Runnable() {
                @Override
                public void run() {
                    delegate.setText(text);
                }
            });
            List referenceEvents = recordEvents(reference, new java.lang.Runnable() {
                @Override
                public void run() {
                    reference.setText(text);
                }
            });
            compareEvents(delegateEvents, referenceEvents);
        }
        finally {
            inVerification = false;
        }
    }

    /**
     * Attaches an EventRecorder to the given model just for the length of the operation and
     * returns what it captured as a read-only view. The listener is removed in a finally block so
     * an exception from the operation does not leave a recorder attached to the model.
     */
    private List recordEvents(StyledTextContent model, Runnable operation) {
        List events = new ArrayList(2);
        TextChangeListener listener = new EventRecorder(this, events);
        model.addTextChangeListener(listener);
        try {
            operation.run();
        }
        finally {
            model.removeTextChangeListener(listener);
        }
        return Collections.unmodifiableList(events);
    }

    /**
     * The sequences must have the same length and, pair by pair, the same recorded type. For a
     * changing event all six change fields must match; changed events carry no fields to compare;
     * any other event class is treated as a bug. Every pair must also refer to the identical
     * display and widget objects.
     */
    private void compareEvents(List delegateEvents, List referenceEvents) {
        Check.assertTrue(delegateEvents.size() == referenceEvents.size());
        for (int i = 0; i < delegateEvents.size(); i++) {
            // These locals shadow the delegate and reference fields, so inside the loop the names
            // mean recorded events, not models.
            RecordedEvent delegate = (RecordedEvent) delegateEvents.get(i);
            RecordedEvent reference = (RecordedEvent) referenceEvents.get(i);

            Check.assertTrue(delegate.type == reference.type);
            TypedEvent delegateEvent = delegate.event;
            TypedEvent referenceEvent = reference.event;
            if (delegateEvent instanceof TextChangingEvent) {
                TextChangingEvent changingDelegate = (TextChangingEvent) delegateEvent;
                TextChangingEvent changingReference = (TextChangingEvent) referenceEvent;
                Check.assertTrue(changingDelegate.start == changingReference.start);
                Check.assertTrue(Objects.equals(changingDelegate.newText, changingReference.newText));
                Check.assertTrue(changingDelegate.replaceCharCount == changingReference.replaceCharCount);
                Check.assertTrue(changingDelegate.newCharCount == changingReference.newCharCount);
                Check.assertTrue(changingDelegate.replaceLineCount == changingReference.replaceLineCount);
                Check.assertTrue(changingDelegate.newLineCount == changingReference.newLineCount);
            }
            else if (delegateEvent instanceof TextChangedEvent) {
                // nothing to compare
            }
            else {
                throw new BugException();
            }

            // Compared with ==, so the two events must hold the very same objects, not merely
            // equal ones.
            Check.assertTrue(delegateEvent.display == referenceEvent.display);
            Check.assertTrue(delegateEvent.widget == referenceEvent.widget);
        }
    }
}
