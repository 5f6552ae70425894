/*
 * Selection node that holds ordered options and the id of the selected one. Adding, removing and
 * pruning options each end with ensureSelection, so the first option becomes selected whenever
 * nothing is. Its weight along an axis is the largest option weight on that axis.
 */
package nortania;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Compound item that contains a list of options.
 */
public final class Leaf extends LayoutChild {
    /**
     * Equality and hash depend only on this list, not on the selection.
     */
    final List options = new LinkedList();
    private String selectedId;

    void accept(@NotNull LayoutVisitor visitor) {
        visitor.visitSelection(this);
    }

    public int getWeight(boolean horizontal) {
        int weight = 0;
        for(Iterator I = options.iterator(); I.hasNext(); ) {
            LayoutItem option = (LayoutItem)I.next();
            weight = Math.max(weight, option.getWeight(horizontal));
        }
        return weight;
    }

    public int hashCode() {
        return options.hashCode();
    }

    public boolean equals(Object o) {
        if(o == null || getClass() != o.getClass()) return false;
        Leaf other = (Leaf)o;
        return options.equals(other.options);
    }

    protected void acceptOptions(@NotNull LayoutVisitor visitor) {
        for(Iterator I = options.iterator(); I.hasNext(); ) {
            LayoutItem option = (LayoutItem)I.next();
            visitor.visitItem(option);
        }
    }

    public void addOption(@NotNull LayoutItem option) {
        Check.assertTrue(option.getOwner() == null);
        option.setOwner(this);
        options.add(option);
        ensureSelection();
    }

    public void removeOption(@NotNull LayoutItem option) {
        Check.assertTrue(option.getOwner() == this);
        option.setOwner(null);
        Check.assertTrue(options.remove(option));
        // Clearing the selection here lets ensureSelection move it to the first remaining option.
        if(option.itemId.equals(selectedId)) {
            selectedId = null;
        }
        ensureSelection();
    }

    public List getOptions() {
        return Collections.unmodifiableList(options);
    }

    @NotNull
    public String getSelectedId() {
        String result = selectedId;
        return result;
    }

    /**
     * Only the id of a current option is accepted; any other value throws BugException and leaves
     * the selection unchanged.
     */
    public void setSelectedId(@NotNull String value) {
        for(Iterator I = options.iterator(); I.hasNext(); ) {
            LayoutItem option = (LayoutItem)I.next();
            if(value.equals(option.itemId)) {
                selectedId = value;
                return;
            }
        }
        throw new BugException("invalid id " + value);
    }

    /**
     * Drops every non-positive option, clears the selection if it was one of them, then reselects
     * and reports whether options remain; for example, options a(+) and b(-) with b selected leave
     * a, now selected, and return true.
     */
    final boolean pruneInactive() {
        Set toRemove = new HashSet();
        for(Iterator I = options.iterator(); I.hasNext(); ) {
            LayoutItem option = (LayoutItem)I.next();
            if(!option.isPositive()) {
                toRemove.add(option);
                if(selectedId != null && Objects.equals(selectedId, option.itemId)) {
                    selectedId = null;
                }
            }
        }
        options.removeAll(toRemove);
        ensureSelection();
        return options.size() > 0;
    }

    /**
     * Falls back to the first option only when nothing is selected; an existing selection is kept.
     */
    private void ensureSelection() {
        if(selectedId == null) {
            if(options.size() > 0) {
                LayoutItem option = (LayoutItem)options.get(0);
                selectedId = option.itemId;
            }
        }
    }
}
