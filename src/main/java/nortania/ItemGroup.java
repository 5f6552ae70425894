/*
 * Tree node whose children are nested groups and selection leaves, with orientation alternating by
 * depth through the inverted flag. A group's weight is the sum of its children's weights along its
 * own axis and their maximum across it. Insert and remove keep parent links consistent, while
 * walk, describe, normalize and pruneEmpty run visitors over the children to gather ids, write
 * text, flatten single-child groups and drop empty nodes.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Compound item that contains sub-items:
 * either groups or selection lists.
 */
public final class ItemGroup extends LayoutChild {
    /**
     * Holds ItemGroup and Leaf children in display order; equality and hash depend only on this
     * list.
     */
    final List items = new LinkedList();
    private boolean inverted;

    void accept(@NotNull LayoutVisitor visitor) {
        visitor.visitLayout(this);
    }

    public int hashCode() {
        return items.hashCode();
    }

    public boolean equals(Object o) {
        if(o == null || getClass() != o.getClass()) return false;
        ItemGroup other = (ItemGroup)o;
        return Objects.equals(items, other.items);
    }

    public int getWeight(boolean horizontal) {
        int total = 0;
        // Sums along the group's own axis and takes the maximum across it; for example, children
        // of weight 2 and 3 give 5 when horizontal equals inverted and 3 otherwise.
        if(horizontal == inverted) {
            for(Iterator I = items.iterator(); I.hasNext(); ) {
                LayoutNode item = (LayoutNode)I.next();
                int weight = item.getWeight(horizontal);
                total += weight;
            }
        } else {
            for(Iterator I = items.iterator(); I.hasNext(); ) {
                LayoutNode item = (LayoutNode)I.next();
                int weight = item.getWeight(horizontal);
                total = Math.max(total, weight);
            }
        }
        return total;
    }

    public boolean getInverted() {
        return inverted;
    }

    /**
     * The flip passes down with alternating values, so each nested group stays opposite to its
     * parent.
     */
    void setInverted(boolean value) {
        if(inverted == value) return;
        inverted = value;
        for(Iterator I = items.iterator(); I.hasNext(); ) {
            LayoutChild item = (LayoutChild)I.next();
            if(item instanceof ItemGroup) {
                ItemGroup childGroup = (ItemGroup)item;
                childGroup.setInverted(!value);
            }
        }
    }

    public void addOption(@NotNull String id, int weightH, int weightV, boolean positive) {
        Leaf selectionList = new Leaf();
        selectionList.addOption(new LayoutItem(id, weightH, weightV, positive));
        selectionList.setSelectedId(id);
        addLeaf(selectionList);
    }

    public void addGroup(@NotNull ItemGroup group) {
        insertGroup(items.size(), group);
    }

    public void insertGroup(int index, @NotNull ItemGroup group) {
        Check.assertTrue(index >= 0);
        Check.assertTrue(index <= items.size());
        Check.assertTrue(group.getParent() == null);
        Check.assertTrue(!items.contains(group));

        // A joining group is given the orientation opposite to this one, whatever it had before,
        // so the alternation rule holds.
        group.setInverted(!inverted);
        group.setParent(this);

        items.add(index, group);
    }

    public void addLeaf(@NotNull Leaf leaf) {
        insertLeaf(items.size(), leaf);
    }

    public void insertLeaf(int index, @NotNull Leaf leaf) {
        Check.assertTrue(index >= 0);
        Check.assertTrue(index <= items.size());
        Check.assertTrue(leaf.getParent() == null);
        Check.assertTrue(!items.contains(leaf));

        leaf.setParent(this);

        items.add(index, leaf);
    }

    /**
     * The child must belong to this group; its parent link is cleared before it leaves the list.
     */
    public void remove(@NotNull LayoutChild child) {
        Check.assertTrue(child.getParent() == this);
        child.setParent(null);
        items.remove(child);
    }

    public void collectIds(Set collector) {
        IdCollector visitor = new IdCollector(this, collector);
        walk(visitor);
    }

    public void walk(@NotNull LayoutVisitor delegate) {
        // Breadth-first walk: the queue starts with this group, and the tracking visitor appends
        // each nested group it meets, so the delegate sees every descendant once, level by level,
        // but never this group itself.
        LinkedList queue = new LinkedList();
        {
            queue.add(this);
        }

        TrackingVisitor visitor = new TrackingVisitor(this, delegate, queue);
        while(queue.size() > 0) {
            final ItemGroup group = (ItemGroup)queue.removeFirst();
            group.acceptChildren(visitor);
        }
    }

    protected void describe(@NotNull StringBuilder buffer) {
        DescriptionWriter descriptionWriter = new DescriptionWriter(this, buffer);
        acceptChildren(descriptionWriter);
    }

    public int indexOfChild(@NotNull LayoutChild child) {
        Check.assertTrue(child.getParent() == this);
        return items.indexOf(child);
    }

    /**
     * Works bottom-up, because the scanner normalizes each child group before checking whether it
     * has a single child. After that, empty leaves are removed, single-leaf groups are replaced by
     * their leaf, and single-group groups are replaced by the inner group's children.
     */
    public void normalize() {
        // Normalize children.
        List leafGroupsToSimplify = new ArrayList();
        List groupGroupsToSimplify = new ArrayList();
        List emptyItems = new ArrayList();
        {
            acceptChildren(new SimplifyScanner(this, leafGroupsToSimplify, groupGroupsToSimplify, emptyItems));
        }

        // Remove empty items.
        for(Iterator I = emptyItems.iterator(); I.hasNext(); ) {
            Leaf emptyItem = (Leaf)I.next();
            remove(emptyItem);
        }

        // If the item contains a single leaf child, replace it by a child.
        for(Iterator I = leafGroupsToSimplify.iterator(); I.hasNext(); ) {
            ItemGroup baseGroup = (ItemGroup)I.next();
            // The index is looked up after the earlier removals, so it matches the list as it
            // stands now.
            int index = items.indexOf(baseGroup);
            Check.assertTrue(index >= 0);

            Check.assertTrue(baseGroup.items.size() == 1);
            Leaf onlyChild = (Leaf)baseGroup.items.get(0);

            // Detaching the leaf from both this group and the wrapper clears its parent, which
            // insertLeaf requires.
            remove(baseGroup);
            baseGroup.remove(onlyChild);
            insertLeaf(index, onlyChild);
        }

        // If the item contains a single group-group child, replace it by a child.
        for(Iterator I = groupGroupsToSimplify.iterator(); I.hasNext(); ) {
            ItemGroup groupGroup = (ItemGroup)I.next();
            final int index = items.indexOf(groupGroup);
            Check.assertTrue(index >= 0);

            Check.assertTrue(groupGroup.items.size() == 1);
            ItemGroup onlyChild = (ItemGroup)groupGroup.items.get(0);

            remove(groupGroup);
            groupGroup.remove(onlyChild);

            // The grandchildren take the wrapper's slot in order; for example, a wrapper at index
            // 1 whose inner group holds A and B ends with A at 1 and B at 2, and any groups among
            // them take this group's opposite orientation.
            int insertIndex = index;
            // Iterating over a copy lets children be removed from onlyChild during the loop.
            for(Iterator J = new ArrayList(onlyChild.items).iterator(); J.hasNext(); insertIndex++) {
                LayoutChild child = (LayoutChild)J.next();
                onlyChild.remove(child);
                if(child instanceof ItemGroup) {
                    insertGroup(insertIndex, (ItemGroup)child);
                } else if(child instanceof Leaf) {
                    insertLeaf(insertIndex, (Leaf)child);
                } else {
                    throw new BugException("unexpected item " + Debug.dump(child));
                }
            }
        }
    }

    final void acceptChildren(@NotNull LayoutVisitor visitor) {
        for(Iterator I = items.iterator(); I.hasNext(); ) {
            LayoutNode item = (LayoutNode)I.next();
            item.accept(visitor);
        }
    }

    /**
     * Prunes each child through EmptyCollector, drops those left empty, and reports whether any
     * child remains.
     */
    final boolean pruneEmpty() {
        // Collect items to remove.
        List toRemove = new ArrayList();
        {
            EmptyCollector visitor = new EmptyCollector(this, toRemove);
            acceptChildren(visitor);
        }

        // Remove items.
        items.removeAll(toRemove);
        return (items.size() > 0);
    }
}
