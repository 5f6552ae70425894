/*
 * Last-in-first-out stack over an ArrayList whose end is the top; pop and peek throw
 * EmptyStackException when there is nothing to return.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Stack {
    private final List items = new ArrayList();

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('[');
        boolean comma = false;

        // Lists items bottom to top, in push order, because it walks the backing list from its
        // start.
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            if (!comma) {
                comma = true;
            } else {
                stringBuilder.append(", ");
            }

            stringBuilder.append(iterator.next());
        }

        stringBuilder.append(']');
        return stringBuilder.toString();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public Object peek() {
        return peekAt(0);
    }

    public void push(Object object) {
        items.add(object);
    }

    public Object pop() {
        Object result;

        if (isEmpty()) {
            throw new EmptyStackException();
        }

        result = items.remove(items.size() - 1);
        return result;
    }

    /**
     * index counts down from the top: with three items, index 0 reads list position 2, and any
     * index at or past the size throws.
     */
    private Object peekAt(int index) {
        Object result;

        if (size() <= index) {
            throw new EmptyStackException();
        }

        result = items.get(items.size() - index - 1);
        return result;
    }

    private int size() {
        return items.size();
    }

    private Iterator iterator() {
        return items.iterator();
    }
}
