/*
 * Path column of the results table. It displays each entry's parent directory relative to the
 * search root. format and sorting use the full parent path string instead. The column is styled as
 * secondary.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

class PathColumn extends TextComparator {
    final SearchPanel owner;

    PathColumn(SearchPanel owner, String name) {
        super(name);
        this.owner = owner;
        setStyle(ColumnStyle.SECONDARY);
    }

    // Shows the parent directory relative to the search root, "." for the root itself
    protected void fillRelativeDir(@NotNull PathEntry2 t, @NotNull ProcessingContext context) {
        Path dir = t.path.getParent();
        // For root /a, the entry /a/b/c.txt has parent /a/b and shows "b". The entry /a/x.txt has
        // parent /a, which relativizes to an empty string.
        String relative = owner.root.relativize(dir).toString();
        context.append(relative.isEmpty() ? "." : relative);
    }

    public String parentPath(@NotNull PathEntry2 t) {
        return t.path.getParent().toString();
    }

    public int compareParents(@NotNull PathEntry2 o1, @NotNull PathEntry2 o2, boolean reverse) {
        return compareStrings(o1, o2, reverse);
    }

    @Override
    protected void fillText(@NotNull Object o, @NotNull ProcessingContext context) {
        fillRelativeDir((PathEntry2) o, context);
    }

    @Override
    public String format(@NotNull Object o) {
        // The full parent path is returned here, so it differs from the relative text that
        // fillText displays.
        return parentPath((PathEntry2) o);
    }

    @Override
    public int compare(@NotNull Object o1, @NotNull Object o2, boolean reverse) {
        return compareParents((PathEntry2) o1, (PathEntry2) o2, reverse);
    }
}
