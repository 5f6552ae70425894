/*
 * Owns the Toolbar that content is built into. The Toolbar sits either inside a plain Composite or
 * inside a Shell, where it also gets the shell skin. Each build runs an EntryList or a
 * ContentBuilder against a new UpdateBatch, which adds items to the toolbar, and then requests a
 * layout. build and buildWith append to whatever the toolbar already holds, while rebuild clears
 * it first.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class ContentHost {
    final Toolbar root;
    private final boolean fromShell;
    final boolean shellMode;

    @NotNull
    public static ContentHost ofComposite(@NotNull Composite parent) {
        Toolbar toolbar = new Toolbar(parent, false, true, true);
        return new ContentHost(toolbar, false);
    }

    @NotNull
    public static ContentHost ofShell(@NotNull Shell shell) {
        Toolbar toolbar = new Toolbar(shell, true, true, true);
        ThemeSupport.setSkin("shell", toolbar);
        return new ContentHost(toolbar, true);
    }

    @NotNull
    public static Control buildInShell(@NotNull EntryList entries, @NotNull ActionRegistry2 registry, @NotNull Shell shell) {
        ContentHost content = ofShell(shell);
        content.buildWith(entries, registry);
        Toolbar toolbar = content.root;
        return toolbar;
    }

    private ContentHost(Toolbar root, boolean shell) {
        this.root = root;
        fromShell = shell;
        shellMode = shell;
    }

    public Control getControl() {
        return root;
    }

    public void buildWith(@NotNull EntryList entries, @NotNull ActionRegistry2 registry) {
        // The shell flag chosen at creation sets both the batch's immediate mode and the toolbar's
        // measuring mode.
        UpdateBatch batch = new UpdateBatch(this, fromShell);
        entries.addSource(batch, registry);
        root.requestLayout();
    }

    public void build(@NotNull ContentBuilder builder) {
        UpdateBatch batch = new UpdateBatch(this, fromShell);
        builder.build(batch);
        root.requestLayout();
    }

    public void rebuildSilently(@NotNull ContentBuilder builder) {
        rebuild(false, builder);
    }

    public void rebuild(boolean showNotifications, @NotNull ContentBuilder builder) {
        root.clear();
        // Here the batch mode comes from showNotifications instead, so rebuildSilently passes
        // false, while UpdateBatch.setPending still reads host.shellMode.
        UpdateBatch batch = new UpdateBatch(this, showNotifications);
        builder.build(batch);
        root.requestLayout();
    }
}
