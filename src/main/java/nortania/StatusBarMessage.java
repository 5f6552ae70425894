/*
 * Status bar label whose text is the SortedValueMap's lastValue, or the default text when that is
 * null. setValue may be called from any thread: it stores or removes a (text, translate) pair
 * under this object's lock and requests a debounced refresh through a StatusBarUpdater with
 * interval 100, which calls updateLabel.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class StatusBarMessage implements ValueSetter {

    private final SortedValueMap values;

    private final Label label;

    private final Pair defaultMessage;

    private final DebouncedTask updater;


    public StatusBarMessage(@NotNull String defaultText, Composite parent) {
        this.values = new SortedValueMap();
        this.defaultMessage = new Pair(defaultText, true);
        this.label = new Label(parent, 0);
        applyMessage(this.defaultMessage, this.label);
        WidgetFactory2.applyDefaultFont(this.label);
        SizeUtils.fitToContent(this.label);
        this.updater = new StatusBarUpdater(this, 100, false, this.label);
    }

    @Override
    public Control getControl() {
        return this.label;
    }

    @Override
    public void setValue(Comparable mapKey, @Nullable String message, boolean translate) {
        synchronized (this) {
            this.values.putOrRemove(mapKey, message != null ? new Pair(message, translate) : null);
        }

        this.updater.requestRun();
    }

    final void updateLabel() {
        // Off the SWT thread the method re-posts itself with asyncExec, since SWT widgets may only
        // be touched on their UI thread.
        if (!SwtThreads.isSwtThread()) {
            SwtThreads.asyncExec(this::updateLabel);
        } else {
            ObjectHolder content = new ObjectHolder(this.defaultMessage);
            synchronized (this) {
                Pair value = (Pair) this.values.lastValue();
                if (value == null) value = this.defaultMessage;
                content.set(value);
            }

            // The label can be disposed between the request and this run.
            if (!this.label.isDisposed()) {
                applyMessage((Pair) content.get(), this.label);
            }

        }
    }

    private static void applyMessage(@NotNull Pair content, @NotNull Label label) {
        // The pair's second element chooses between translating the first and showing it as is.
        label.setText((Boolean) content.second ? Translations.translateNullable("statusBarMessage", (String) content.first, true, UiComponentType.label, label.getParent()) : (String) content.first);
    }

}
