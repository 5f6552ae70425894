/*
 * Groups text changes so UndoStack undoes or redoes them as one entry.
 */
package nortania;

import java.util.LinkedList;

final class BulkChange {
    final LinkedList/*TextChange*/ changes = new LinkedList();

    public BulkChange() {}

    @Override public String toString() {
        return "BulkChange " + changes.size();
    }
}
