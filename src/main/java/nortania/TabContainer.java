package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A TabContainer provides the entire region where tabs are displayed. Depending on the "tab.useOwn" system property,
 * either the own tab implementation or native SWT tabs are used.
 */
public abstract class TabContainer {
    private static final boolean useOwnTabs = SystemProperties.getBoolean("tab.useOwn", !Platform2.isMac());

    public abstract @NotNull Control getControl();

    public abstract @NotNull Composite addTab(final String label);

    public abstract int getSelectionIndex();

    public abstract void setSelectionIndex(final int index);

    public abstract void addSelectionListener(final ChangeListener4 listener);

    public static @NotNull TabContainer create(final @NotNull Composite parent) {
        return useOwnTabs ? new PanelView(parent) : new NativeTabContainer(parent);
    }
}
