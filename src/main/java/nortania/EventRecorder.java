/*
 * Records the change events of one text model into a caller-supplied list, tagging each with the
 * name of the callback that fired. ComparingTextContent then compares two models' sequences entry
 * by entry. Events are appended in arrival order.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.custom.TextChangeListener;
import org.eclipse.swt.custom.TextChangedEvent;
import org.eclipse.swt.custom.TextChangingEvent;

class EventRecorder implements TextChangeListener {

    final List events;
    final ComparingTextContent owner;

    EventRecorder(ComparingTextContent owner_, List events_) {
        owner = owner_;
        events = events_;
    }

    @Override
    public void textChanging(TextChangingEvent e) {
        events.add(new RecordedEvent("textChanging", e));
    }

    @Override
    public void textChanged(TextChangedEvent e) {
        events.add(new RecordedEvent("textChanged", e));
    }

    @Override
    public void textSet(TextChangedEvent e) {
        events.add(new RecordedEvent("textSet", e));
    }
}
