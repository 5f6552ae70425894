/*
 * Keeps undo and redo lists of text changes and applies them through the subclass hooks getText
 * and replaceText. Applying an entry produces its inverse, which goes onto the opposite list.
 * recordChange pushes each change directly, or adds it to an open BulkChange between
 * setBulkChange(true) and setBulkChange(false). Pushing trims the oldest entries beyond the limit
 * and clears redo. Adjacent empty-replacement or zero-length changes are merged while the combined
 * text stays a single run of non-whitespace, with spaces or tabs on one side only. undo and redo
 * require that no bulk change is open.
 */
package nortania;

import java.util.LinkedList;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Provides undo/redo functionality.
 * The subclass must record changes with recordChange() and provides getText() and replaceText() to apply them.
 *
 * Multiple changes can be grouped by BulkChange objects on the undo stack.
 */
abstract class UndoStack {
    /**
     * Leading: optional spaces or tabs (no line breaks), then non-whitespace. Trailing is the
     * reverse. "ab " matches trailing, but "a b" matches neither, so merging stops at a second
     * word.
     */
    private static final Pattern leadingWordPattern = Pattern.compile("[\\s&&[^\\n\\r]]*\\S+");
    private static final Pattern trailingWordPattern = Pattern.compile("\\S+[\\s&&[^\\n\\r]]*");


    protected abstract @NotNull String getText(int offset, int length);
    protected abstract void replaceText(int offset, int length, @NotNull String text);
    protected abstract boolean isEditable();


    /**
     * Entries are TextChange or BulkChange objects; the last element is the top.
     */
    private final LinkedList undoStack = new LinkedList();
    private final LinkedList redoStack = new LinkedList();
    /**
     * With a limit of 0, pushChange drops every entry at once, so nothing can be undone.
     */
    private final int undoLimit;

    /**
     * Non-null only while a bulk change is open; recordChange then collects into it.
     */
    private BulkChange bulkChange;


    protected UndoStack(int maxStackSize) {
        Check.check(maxStackSize >= 0, "Undo stack size must be non-negative.");
        this.undoLimit = maxStackSize;
    }

    protected final void recordChange(int offset, int length, @NotNull String replacementText) {
        TextChange change = new TextChange(offset, length, replacementText);
        if (bulkChange == null) {
            pushChange(change);
        } else {
            bulkChange.changes.add(change);
            // Merging also runs inside the bulk list, so runs of small edits shrink there too.
            mergeTopChanges(bulkChange.changes);
        }
    }

    protected final void attachUndoKeys(@NotNull Control control) {
        //Lets the user press Mod1+Z to undo and Mod1+Shift+Z to redo changes.
        control.addListener(SWT.KeyDown, (e) -> {
            // Skips events that another listener has already cancelled through doit.
            if (e.keyCode == 'z' && e.doit && isEditable()) {
                int flags = SWT.CTRL | SWT.ALT | SWT.COMMAND;
                // Among Ctrl, Alt and Command, exactly MOD1 must be held; for example, Ctrl+Alt+Z
                // is ignored.
                if ((e.stateMask & flags) != SWT.MOD1) { return; }
                if ((e.stateMask & SWT.SHIFT) == 0) {
                    undo();
                    // Cancels default handling so the control does not also process the key.
                    e.doit = false;
                } else {
                    redo();
                    e.doit = false;
                }
            }
        });
    }

    public final void undo() {
        Check.assertTrue(bulkChange == null);
        moveTopChange(undoStack, redoStack);
    }

    public final void redo() {
        Check.assertTrue(bulkChange == null);
        moveTopChange(redoStack, undoStack);
    }

    public final boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public final boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /**
     * Clears undo and redo history.
     */
    public final void clearHistory() {
        undoStack.clear();
        redoStack.clear();
    }

    /**
     * Multiple changes reported before the next setBulkChange(false) are collected into a single change.
     */
    public void setBulkChange(boolean value) {
        if (value) {
            Check.assertTrue(bulkChange == null);
            bulkChange = new BulkChange();
        } else {
            Check.assertTrue(bulkChange != null);
            // An empty bulk change is discarded, so it never becomes an empty undo step.
            if (bulkChange.changes.size() > 0) {
                pushChange(bulkChange);
            }
            bulkChange = null;
        }
    }


    /**
     * Subclass hook; when it returns false, moveTopChange puts the entry back and undo or redo
     * does nothing.
     */
    protected boolean isChangeApplicable(TextChange change) {
        return true;
    }

    private boolean isBulkApplicable(BulkChange bulk) {
        if (bulk.changes.size() > 0) {
            // Only the last change is checked, because applyBulkChange applies that one first.
            return isChangeApplicable((TextChange) bulk.changes.get(bulk.changes.size() - 1));
        } else {
            return true;
        }
    }

    private void pushChange(Object entry) {
        undoStack.add(entry);
        mergeTopChanges(undoStack);
        // Drops the oldest entries from the front; a limit of 2 with 3 entries removes the first.
        while (undoStack.size() > undoLimit) {
            undoStack.removeFirst();
        }
        // A new edit makes the redo history invalid.
        redoStack.clear();
    }

    private void moveTopChange(@NotNull LinkedList from, @NotNull LinkedList to) {
        if (from.isEmpty()) { return; }

        Object source = from.removeLast();
        Object result;
        if (source instanceof TextChange) {
            TextChange change = (TextChange) source;
            if (!isChangeApplicable(change)) {
                // Restores the entry so both lists stay unchanged.
                from.addLast(source);
                return;
            }
            result = applyChange(change);
        } else if (source instanceof BulkChange) {
            BulkChange bChange = (BulkChange) source;
            if (!isBulkApplicable(bChange)) {
                from.addLast(source);
                return;
            }
            result = applyBulkChange(bChange);
        } else {
            throw new BugException();
        }
        // Adds the result directly, without merging.
        to.add(result);
    }

    private TextChange applyChange(TextChange change) {
        String oldText = getText(change.offset, change.length);
        replaceText(change.offset, change.length, change.text);
        // Reads the old text before replacing it. For example, (5, 3, "ab") over "xyz" yields the
        // inverse (5, 2, "xyz").
        return new TextChange(change.offset, change.text.length(), oldText);
    }

    private Object applyBulkChange(BulkChange bChange) {
        BulkChange inverse = new BulkChange();
        // Applies changes from last to first and empties the bulk. For [c1, c2, c3], the inverse
        // becomes [i3, i2, i1], which later replays from i1 in the original order.
        while (bChange.changes.size() > 0) {
            TextChange oldChange = (TextChange) bChange.changes.remove(bChange.changes.size() - 1);
            TextChange newChange = applyChange(oldChange);
            inverse.changes.add(newChange);
        }
        return inverse;
    }

    /**
     * Merges the two topmost changes into one if they are adjacent deletions or insertions
     * that together form a word.
     */
    private void mergeTopChanges(LinkedList stack) {
        if (stack.size() <= 1) { return; }
        Object oldOlder = stack.get(stack.size() - 2);
        Object oldLatest = stack.getLast();
        // Bulk entries are never merged.
        if (!(oldOlder instanceof TextChange) || !(oldLatest instanceof TextChange)) { return; }
        TextChange older = (TextChange) oldOlder;
        TextChange latest = (TextChange) oldLatest;

        //If deletions are adjacent.
        if (older.offset + older.length == latest.offset && older.text.equals("") && latest.text.equals("")) {
            // Both ranges are replaced with "" and touch. For example, (10,1,"") and (11,1,"")
            // read two characters at 10; if these are "ab", they become (10,2,"").
            String newString = getText(older.offset, older.length + latest.length);
            if (trailingWordPattern.matcher(newString).matches()) {
                int newLength = older.length + latest.length;
                replaceTopTwo(new TextChange(older.offset, newLength, ""), stack);
            }

        } else if (older.length == 0 && latest.length == 0) {
            //If insertions are adjacent.
            if (latest.offset + latest.text.length() == older.offset) {
                //Insertions with latest first
                String merged = latest.text + older.text;
                // Latest text ends where older begins. For example, older (5,0,"b") and latest
                // (4,0,"a") merge to (4,0,"ab").
                if (leadingWordPattern.matcher(merged).matches()) {
                    replaceTopTwo(new TextChange(latest.offset, 0, merged), stack);
                }
            } else if (older.offset == latest.offset) {
                //Insertions with latest second
                String merged = older.text + latest.text;
                // Same offset. For example, older (5,0,"a") and latest (5,0,"b") give (5,0,"ab"),
                // matching undo inserting "b" and then "a" at 5.
                if (trailingWordPattern.matcher(merged).matches()) {
                    replaceTopTwo(new TextChange(latest.offset, 0, merged), stack);
                }
            }
        }
    }

    /**
     * Callers ensure the stack holds at least two entries.
     */
    private void replaceTopTwo(@NotNull TextChange change, LinkedList stack) {
        stack.removeLast();
        stack.removeLast();
        stack.add(change);
    }
}
