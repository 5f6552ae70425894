/*
 * TabContainer backed by an SWT TabFolder with its tabs on top. Each tab page is a padded
 * composite under the folder. Tab titles are translated before display, and selection changes are
 * forwarded to ChangeListener4 listeners with this container as the source.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jetbrains.annotations.NotNull;

/**
 * A binding for SWT tabs.
 */
final class NativeTabContainer extends TabContainer {
    private final TabFolder folder;

    protected NativeTabContainer(final Composite parent) {
        folder = new TabFolder(parent, SWT.TOP);
    }

    @Override
    public @NotNull Control getControl() {
        return folder;
    }

    @Override
    public @NotNull Composite addTab(final String title) {
        final Composite composite = createPage();
        final TabItem tabItem = new TabItem(folder, SWT.NONE);
        tabItem.setText(Translations.translateRequired(title, UiComponentType.tab, folder));
        tabItem.setControl(composite);
        return composite;
    }

    public @NotNull Composite createPage() {
        final Composite composite = WidgetFactory.createInheritingComposite(folder);
        // Padding scales with the DPI factor. For example, a factor of 2 gives 12.
        composite.setLayout(new PaddedLayout(6 * Metrics.getDpiFactorOf(composite)));
        return composite;
    }

    @Override
    public int getSelectionIndex() {
        return folder.getSelectionIndex();
    }

    @Override
    public void setSelectionIndex(int index) {
        // TabFolder.setSelection ignores an index that is out of range.
        folder.setSelection(index);
    }

    @Override
    public void addSelectionListener(final ChangeListener4 listener) {
        // Each call adds a separate SWT listener, and none is removed here.
        final Listener tabListener = event -> listener.notifyChanged(this);
        folder.addListener(SWT.Selection, tabListener);
    }
}
