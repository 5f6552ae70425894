/*
 * Pairs an SWT event with the callback tag EventRecorder gave it; toString shows only that tag.
 */
package nortania;

import org.eclipse.swt.events.TypedEvent;

final class RecordedEvent {

    protected final String type;
    protected final TypedEvent event;

    protected RecordedEvent(String type_, TypedEvent event_) {
        this.type = type_;
        this.event = event_;
    }

    @Override
    public String toString() {
        return type;
    }
}
