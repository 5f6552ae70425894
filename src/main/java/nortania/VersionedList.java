package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A list with a version number that increases each time the content is replaced,
 * so a later comparison of the version shows whether the content has changed.
 *
 */
public final class VersionedList {

    private List items;
    private int version;

    public VersionedList() {
        super();
        items = new ArrayList();
    }

    public int size() {
        return items.size();
    }

    public @Nullable Object get(final int n) {
        if (n < 0 || n >= items.size()) {
            return null;
        }
        return items.get(n);
    }

    public int indexOf(@Nullable final Object o) {
        if (o == null) {
            return -1;
        }
        return items.indexOf(o);
    }

    public List getItems() {
        return Collections.unmodifiableList((List<?>) items);
    }

    public void setItems(final List<?> list) {
        items = new ArrayList(list);
        ++version;
    }

    public int getVersion() {
        return version;
    }
}
