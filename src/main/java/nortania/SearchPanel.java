/*
 * Builds a search area laid out in one grid: a pattern field with history, a search button, a hint
 * label and a two-column result table. Pressing Return in the field or using the button triggers
 * the same DirectorySearchJob, which is given this panel and the table. Table selection and focus
 * are pushed into the shared SearchModel. The field, table and button are only assigned in
 * createControls, so it must run before the methods that use them.
 */
package nortania;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SearchPanel {
    final Path root;
    final Executor executor;
    final RedrawHub iconCache;

    private final PatternHistory patternHistory;
    private final SearchModel model;
    final Supplier progressSupplier;

    private PatternField patternField;
    private EditorTable tree;
    private Button searchButton;

    public SearchPanel(Path root, Executor executor, RedrawHub iconCache, PatternHistory patternHistory, SearchModel model, Supplier progressSupplier) {
        this.root = root;
        this.executor = executor;
        this.iconCache = iconCache;
        this.patternHistory = patternHistory;
        this.model = model;
        this.progressSupplier = progressSupplier;
    }

    public void createControls(@NotNull Composite parent) {
        Composite searchPanel = WidgetFactory.createInheritingComposite(parent);

        patternField = new PatternField("File Pattern", searchPanel);
        // With no recent patterns the field is seeded with "*"; otherwise null is passed in that
        // place.
        patternField.setHistory(patternHistory.recent, patternHistory.recent.isEmpty() ? "*" : null);

        tree = createTree(searchPanel);
        bindBusyState(tree);

        // One job object serves both as the button's action and as the Return-key handler, so both
        // start the same search.
        SearchToggle directorySearch = new DirectorySearchJob(this, tree);

        searchButton = ActionControls.createButton(directorySearch, searchPanel);
        SizeUtils.applyDefaultWidth(searchButton);

        onDefaultSelection(directorySearch);

        // There are five columns, indices 0 to 4: fill, gap, preferred, gap, preferred. The field
        // sits in column 0 and the button in column 4 of the first row, and the hint label sits in
        // column 2 of its own row.
        GridBuilder builder = GridBuilder.create(searchPanel);
        builder.addFillColumn();
        builder.addGapColumn();
        builder.addPreferredColumn();
        builder.addGapColumn();
        builder.addPreferredColumn();
        builder.add(patternField, builder.addPreferredRow(), 0);
        builder.add(searchButton, builder.getLastRow(), 4);
        builder.addGapRow();
        builder.add(
            TextControls.createFontLabel(
                "foo*, bar?; \"literal search\"; ignore-case; Case-Sensitive; part1 part2",
                SwtThreads.getDisposer().getSmallFont(),
                searchPanel
            ),
            builder.addPreferredRow(),
            2
        );
        builder.addGapRow();
        builder.add(tree.getControl(), builder.addFillRow(), 0, 1, 5);
    }

    public void attachTo(MnemonicAssigner assigner) {
        patternField.registerWith(assigner);
        assigner.addButton(searchButton);
    }

    public Control getControl() {
        return patternField.getControl();
    }

    public void setContextMenu(MenuFiller filler) {
        tree.setMenuFiller(filler);
    }

    public void setPattern(String pattern) {
        // Writes only when the text differs, so setting the current pattern again leaves the field
        // as it is.
        if (!pattern.equals(patternField.getText())) {
            patternField.setText(pattern);
        }
    }

    public void onPatternChanged(Consumer listener) {
        patternField.addListener(
            (EditorListener) event -> {
                String pattern = patternField.getText();
                if (pattern != null) {
                    listener.accept(pattern);
                }
            }
        );
        // Fires once right away so the listener gets the current pattern without waiting for an
        // edit; null text is never passed on.
        patternField.fireTextChanged();
    }

    private void bindBusyState(EditorTable tree) {
        // Every icon-cache change redraws the table, and the table listener added just below
        // removes this listener from the cache again.
        Redrawable iconListener = () -> tree.redraw();
        iconCache.addListener(iconListener);
        tree.getTable().addListener(
            12,
            (e) -> iconCache.removeListener(iconListener)
        );
    }

    // Pressing Return in the pattern field starts the search
    private void onDefaultSelection(Runnable runnable) {
        patternField.getControl().addListener(
            31, 
            (e) -> {
                if (e.detail == SWT.TRAVERSE_RETURN) {
                    // Clearing doit keeps Return from also performing its default traversal before
                    // the search runs.
                    e.doit = false;
                    runnable.run();
                }
            }
        );
    }

    private EditorTable createTree(Composite parent) {
        EditorTable tree = new EditorTable(true, parent);

        tree.addColumn(createNameColumn());
        tree.addColumn(createPathColumn());

        tree.setPreferredSize(7, 300);
        tree.setSortKeys(
            new SortKey[] {new SortKey("Path", false), new SortKey("Name", false)}
        );
        installNameLabel(tree);

        // The selected rows become the model's selected paths
        tree.addSelectionListener(() -> {
            // The paths are collected into a HashSet, so a path appears once even if several
            // selected rows share it.
            Set paths = (Set) CollectionUtils.mapTo((java.util.List) tree.getSelectedItems(), (Function<PathEntry2, Path>) (entry) -> entry.path, new HashSet());
            model.setSelection(paths);
        });

        // Focus entering or leaving the table toggles the model's active flag.
        tree.getTable().addListener(SWT.FocusIn, (e2) -> model.setActive(true));
        tree.getTable().addListener(SWT.FocusOut, (e2) -> model.setActive(false));

        return tree;
    }

    @NotNull
    private ColumnDefinition createNameColumn() {
        return new NameColumn3(this, "Name");
    }

    @NotNull
    private ColumnDefinition createPathColumn() {
        return new PathColumn(this, "Path");
    }

    private void installNameLabel(EditorTable tree) {
        ModelSpeedSearch.create(tree, new NameLabelProvider(this, false), false);
    }

    @Nullable
    final Predicate buildFilter() {
        String pattern = patternField.getText();
        if (pattern == null) {
            return null;
        }

        Predicate predicate = PatternParser.parseFilter(pattern);
        patternHistory.addRecent(pattern);
        patternField.setHistory(patternHistory.recent, null);
        return predicate;
    }
}
