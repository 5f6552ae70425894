/*
 * Name column of the results table. It shows the last path element of each PathEntry2 through the
 * panel's icon cache, passing the entry's symlink flag so linked entries can be drawn differently.
 * Its text form is that same file name.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class NameColumn3 extends ComparatorTemplate {
    final SearchPanel owner;

    NameColumn3(SearchPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    public Painter createCell(@NotNull PathEntry2 t) {
        // Passes true as the second argument for every row.
        return owner.iconCache.getFolderView(nameOf(t), true, t.symlink);
    }

    public String nameOf(@NotNull PathEntry2 t) {
        return t.path.getFileName().toString();
    }

    @Override
    public String format(@NotNull Object o) {
        return nameOf((PathEntry2) o);
    }

    @Override
    public Painter setValue(@NotNull Object o) {
        return createCell((PathEntry2) o);
    }
}
