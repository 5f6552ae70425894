/*
 * A settings card titled "Proxy" that wraps a ProxySettingsPanel. createControl stacks a wrapped
 * description label, a gap and the panel's control, then loads the given settings and environment
 * into the panel. save writes the panel's values back into the same settings object, and mnemonics
 * and change callbacks are passed straight to the panel. Null arguments and a null result are
 * reported through throwNotNull.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ProxySettingsPage implements Card {
    private final ProxySettings config;
    private final ProxyEnvironment group;
    private final String description;
    private final int textWidth;
    private final ProxySettingsPanel editor;

    public ProxySettingsPage(ProxySettings settings, ProxyEnvironment group, String appName, String description, int textWidth) {
        this.config = settings;
        this.group = group;
        this.description = description;
        this.textWidth = textWidth;
        // The panel is made when the page is built, but its widgets are made only in
        // createControl.
        this.editor = new ProxySettingsPanel(appName, false);
    }

    @Override
    public String getTitle() {
        return "Proxy";
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        if(parent == null)
            throwNotNull(0);
        Composite e = WidgetFactory.createInheritingComposite(parent);
        Control control = editor.createControl(e);
        // Runs after the panel's control has been created, so loading the settings follows widget
        // creation.
        editor.refresh(config, group);
        BorderManager binder = BorderManager.create(e);
        // The description label wraps at textWidth and uses the default font.
        binder.add(TextControls.createLabel(description, SwtThreads.getDisposer().getDefaultFont(), textWidth, e));
        binder.addGap();
        binder.add(control);
        // Code 1 reports a null return value as IllegalStateException.
        if(e == null) throwNotNull(1);
        return e;
    }

    @Override
    public void populate(@NotNull MnemonicAssigner e) {
        if(e == null)
            throwNotNull(2);
        editor.bindTo(e);
    }

    public void save() throws OperationException {
        // Writes the panel's current values into the settings object from the constructor;
        // failures surface as OperationException.
        editor.saveSettings(config);
    }

    public void setChangeListener(ProxyEnvironment e, Runnable callback) {
        // Passes the environment and callback to the panel's validateAndRun.
        editor.validateAndRun(e, callback);
    }

    /**
     * Code 1 gives an IllegalStateException with an unformatted message; any other code gives an
     * IllegalArgumentException whose message is formatted with "0" as the argument.
     */
    private static void throwNotNull(int code) {
        String message, output;
        switch(code) {
            case 1 -> output = "@NotNull method must not return null";
            default -> output = "Argument %s for @NotNull parameter must not be null";
        }
        int argLength;
        switch(code) {
            case 1 -> argLength = 0;
            default -> argLength = 1;
        }
        Object[] args = new Object[argLength];
        switch(code) {
            case 1 -> {
            }
            default -> args[0] = "0";
        }
        message = String.format(output, args);
        switch(code) {
            case 1 -> throw new IllegalStateException(message);
            default -> throw new IllegalArgumentException(message);
        }
    }
}
