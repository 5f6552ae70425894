/*
 * Keeps its own copy of a result list and calls each registered listener, passing itself, whenever
 * the list is replaced.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class ObservableResults implements ChangeEvent {

    private final Collection listeners;
    private final List items;

    public ObservableResults() {
        this.listeners =  new ArrayList();
        this.items =  new ArrayList();
    }

    public void addListener(ChangeListener5 listener) {
        this.listeners.add(listener);
    }

    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyListeners();
    }

    private void notifyListeners() {
        // Listeners run in the order they were added, and a listener added twice is called twice.
        for (ChangeListener5 listener: (Collection<ChangeListener5>) this.listeners) {
            listener.onChange(this);
        }
    }
}
