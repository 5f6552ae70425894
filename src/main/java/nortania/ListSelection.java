package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ListSelection {
    private final VersionedList items = new VersionedList();
    private Set selected = new LinkedHashSet<>();

    private @Nullable Object current;
    private @Nullable Object anchor;

    public int getItemCount() {
        return items.size();
    }

    public @Nullable Object getItem(int index) {
        return items.get(index);
    }

    public int indexOf(@Nullable Object item) {
        if (item == null) return -1;
        return items.indexOf(item);
    }

    public @NotNull List getItems() {
        return items.getItems();
    }

    public void setItems(List newItems) {
        items.setItems(newItems);
    }

    /** Version of the item list. */
    public int getVersion() {
        return items.getVersion();
    }

    public @Nullable Object getCurrent() {
        return current;
    }

    private void setCurrent(@Nullable Object current) {
        this.current = current;
    }

    public @Nullable Object getAnchor() {
        return anchor;
    }

    private void setAnchor(@Nullable Object anchor) {
        this.anchor = anchor;
    }

    public void setCurrentAndAnchor(@Nullable Object current, @Nullable Object anchor) {
        setCurrent(current);
        setAnchor(anchor);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /** Ordered like items, not like selection. */
    public @NotNull List getSelectedItems() {
        if (selected.isEmpty()) {
            return Collections.emptyList();
        } else if (selected.size() == 1) {
            return Collections.singletonList(selected.iterator().next());
        } else {
            List result = new ArrayList<>(selected.size());
            for (Object item : items.getItems()) {
                if (selected.contains(item)) {
                    result.add(item);
                    if (result.size() == selected.size()) {
                        break;
                    }
                }
            }
            return result;
        }
    }

    public @Nullable Object getFirstSelected() {
        return CollectionUtils.getSingleOrNull(selected);
    }

    public @NotNull Set getSelectedCopy() {
        return new LinkedHashSet<>(selected);
    }

    public void setSelected(@NotNull Collection newSelection) {
        selected = new LinkedHashSet<>(newSelection);
    }

    public @NotNull Set getSelectionView() {
        return Collections.unmodifiableSet(selected);
    }

    public boolean selectIndex(int index, boolean withinSealedGroup, boolean addToSelection) {
        if (!addToSelection) return false;

        boolean changed = applySelection(index, withinSealedGroup, true);

        if (withinSealedGroup && toggleCurrent(true, true)) {
            changed = true;
        }

        return changed;
    }

    public boolean deselectIndex(int index, boolean withinSealedGroup, boolean addToSelection) {
        if (addToSelection) return false;

        boolean changed = applySelection(index, withinSealedGroup, false);

        if (withinSealedGroup && toggleCurrent(true, false)) {
            changed = true;
        }

        return changed;
    }

    public boolean toggleIndex(int index, boolean withinSealedGroup, boolean addToSelection) {
        if (addToSelection || withinSealedGroup) {
            return applySelection(index, true, false);
        } else {
            //  Keep the other selected items only if this item is already selected.
            Object key = getItem(index);
            return applySelection(index, key != null && selected.contains(key), false);
        }
    }

    public boolean selectFirst(boolean withinSealedGroup, boolean addToSelection) {
        return applySelection(0, withinSealedGroup, addToSelection);
    }

    public boolean selectLast(boolean withinSealedGroup, boolean addToSelection) {
        return applySelection(items.size() - 1, withinSealedGroup, addToSelection);
    }

    /** Moves up or down relative to current and clamps inside the list. */
    public boolean selectRelative(int delta, boolean withinSealedGroup, boolean addToSelection) {
        int oldIndex = items.indexOf(current);
        if (oldIndex < 0) {
            //  Reset to the beginning.
            return applySelection(0, true, false);
        } else {
            return applySelection(oldIndex + delta, withinSealedGroup, addToSelection);
        }
    }

    /**
     * @param keepExtraGroups If true, the existing selection is kept and extended.
     */
    public boolean toggleCurrent(boolean keepExtraGroups, boolean selectItem) {
        if (items.indexOf(current) < 0) return false;

        //  Selection rebuilt from scratch.
        Set newSelection = new LinkedHashSet<>();
        if (selectItem) {
            //  Select the range between anchor and current.
            final int anchorIndex = items.indexOf(anchor);
            if (anchorIndex >= 0) {
                if (keepExtraGroups) {
                    newSelection.addAll(selected);
                }
                addRange(items.indexOf(current), anchorIndex, newSelection);
            } else {
                //  Select only the current item.
                newSelection.add(current);
            }
        } else {
            if (!keepExtraGroups) return false;
            //  Toggle the current item.
            newSelection.addAll(selected);
            if (!newSelection.add(current)) {
                newSelection.remove(current);
            }
        }

        //  Nothing to do if selection is the same!
        if (Objects.equals(newSelection, selected)) return false;

        //  Update state.
        selected = newSelection;
        return true;
    }

    /**
     * Moves current and anchor onto the list. Does not change the selection.
     */
    public boolean repairSelection() {
        List items = getItems();
        if (items.isEmpty()) return false;

        boolean changed = false;

        //  First choose among selected whenever possible, but don't clear selection.
        if (selected.size() > 0 && !selected.contains(current)) {
            setCurrent(selected.iterator().next());
        } else if (current == null || !items.contains(current)) {
            //  Select the sole old selected item.
            if (selected.size() == 1) {
                setCurrent(selected.iterator().next());
                changed = true;
            } else {
                //  Select the first new item.
                setCurrent(items.get(0));
            }
        }
        if (selected.size() > 0 && !selected.contains(anchor)) {
            setAnchor(selected.iterator().next());
        } else if (anchor == null || !items.contains(anchor)) {
            setAnchor(current);
        }

        return changed;
    }

    public void keepOnlyFirst() {
        if (selected.size() > 1) {
            selected = Collections.singleton(selected.iterator().next());
        }
    }

    private boolean applySelection(int index, boolean keepExtraGroups, boolean selectItem) {
        //  Handle emptiness.
        if (items.size() == 0) {
            setCurrent(null);
            setAnchor(null);
            return false;
        }

        //  Clamp within limits.
        index = Math.max(0, Math.min(items.size() - 1, index));
        setCurrent(items.get(index));

        //  Selection rebuilt from scratch.
        Set newSelection = new LinkedHashSet<>();

        if (selectItem) {
            //  Select the range between anchor and current.
            final int anchorIndex = items.indexOf(anchor);
            if (anchorIndex >= 0) {
                if (keepExtraGroups) {
                    newSelection.addAll(selected);
                }
                addRange(index, anchorIndex, newSelection);
            } else {
                //  First selection.
                newSelection.add(current);
                setAnchor(current);
            }
        } else {
            if (keepExtraGroups) {
                //  Keep the existing selection.
                newSelection.addAll(selected);
            } else {
                //  Switch to a new group with this one item.
                newSelection.add(current);
            }
            //  Starting new group.
            setAnchor(current);
        }

        //  Nothing to do if selection is the same!
        if (!Objects.equals(newSelection, selected)) {
            //  Update state.
            selected = newSelection;
        }
        return true;
    }

    //  Adds all items between both indices, inclusive, to editSet.
    private void addRange(int fromIndex, int toIndex, Set editSet) {
        final int rangeStart = Math.min(toIndex, fromIndex);
        final int rangeEnd = Math.max(toIndex, fromIndex);
        for (int i = rangeStart; i <= rangeEnd; ++i) {
            editSet.add(items.get(i));
        }
    }
}
