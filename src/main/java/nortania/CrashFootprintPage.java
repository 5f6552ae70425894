/*
 * A settings card holding one checkbox that decides whether crash footprints are sent, plus an
 * explanatory label and optional styled details. createControl must run before populate,
 * saveSelection or updateCheckbox, since all three use the checkbox it creates. The box starts
 * checked when the page is forced, when defaultEnabled is set, or when the option is already
 * selected. saveSelection writes its state back to the option.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CrashFootprintPage implements Card {
    private final SelectableOption option;
    private final String label;
    private final String details;
    /**
     * When true, the checkbox is shown checked and disabled, and updateCheckbox never enables it.
     */
    private final boolean forced;
    private final boolean defaultEnabled;
    private TriStateCheckBox checkbox;

    public CrashFootprintPage(@NotNull final SelectableOption option, @NotNull final String label, @Nullable final String details, final boolean force, final boolean defaultEnabled) {
        this.option = option;
        this.label = label;
        this.details = details;
        this.forced = force;
        this.defaultEnabled = defaultEnabled;
    }

    @Override
    public String getTitle() {
        return this.label;
    }

    @Override
    @NotNull
    public Control createControl(@NotNull final Composite parent) {
        final Composite composite = WidgetFactory.createInheritingComposite(parent);
        this.checkbox = new TriStateCheckBox("Send 'crash footprints' after an internal error has occurred", composite);
        if (this.forced) {
            this.checkbox.setSelected(true);
            this.checkbox.setEnabled(false);
        } else {
            // Either flag checks the box, so defaultEnabled shows it checked even when the stored
            // option is off.
            this.checkbox.setSelected(this.defaultEnabled || this.option.isSelected());
        }
        // The wrap width scales with the DPI factor, e.g. 800 at factor 2.
        final int textWidth = 400 * Metrics.getDpiFactorOf(composite);
        final BorderManager manager = BorderManager.create(composite);
        manager.add(this.checkbox);
        manager.addGap();
        manager.add(TextControls.createLabel("A 'crash footprint' contains details about your machine (e.g. version of operating system), " + UserIdentity.getEmail() + "'s version/build number, the JVM state and where the internal error occurred.\n\nIt contains NO POTENTIALLY SENSITIVE INFORMATION like user names, email addresses, file contents, file paths or server names.", SwtThreads.getDisposer().getSmallFont(), textWidth, composite));
        if (this.details != null) {
            manager.addGap();
            manager.add(TextControls.createStyledLabel(this.details, SwtThreads.getDisposer().getSmallFont(), textWidth, composite, BrowserLinkHandler.defaultFactory));
        }
        return composite;
    }

    @Override
    public void populate(@NotNull final MnemonicAssigner assigner) {
        this.checkbox.attachTo(assigner);
    }

    /**
     * A forced page still saves its checked box, so the option is set to true.
     */
    public void saveSelection() {
        this.option.setSelected(this.checkbox.isSelected());
    }

    public void updateCheckbox(final boolean relatesToDeclinedReportFor) {
        // Enabled only when the argument is true and the page isn't forced; for example, true on a
        // forced page leaves the box disabled.
        this.checkbox.setEnabled(relatesToDeclinedReportFor && !this.forced);
    }
}
