/*
 * Drop-down button whose Action model is a DockLayoutUpdater bound to this instance, shown with
 * the drop-down icon and the given caption. The menu source is set either as a provider or as a
 * filler wrapped in MenuFillerAdapter. Either way, the model is updated afterwards.
 */
package nortania;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MenuButton implements ComponentFactory {
    private final Action menuModel;
    Button button;
    @Nullable DockMenuProvider menuProvider;

    public MenuButton(final @NotNull String caption) {
        menuModel = new DockLayoutUpdater(this);
        menuModel.setImage(Icons.dropDown());
        menuModel.setText(caption);
        menuModel.update();
    }

    public @NotNull Button createButton(final @NotNull Composite parent) {
        // Only one button may be created per instance.
        Check.assertTrue(button == null);
        button = ActionControls.createButton(menuModel, parent);
        return button;
    }

    public void setMenuFiller(final @NotNull MenuFiller menuFiller) {
        setMenuProvider(new MenuFillerAdapter(menuFiller));
    }

    public void setMenuProvider(final @Nullable DockMenuProvider menuProvider) {
        this.menuProvider = menuProvider;
        menuModel.update();
    }

    public void setMenuEnabled(final boolean enabled) {
        menuModel.setEnabled(enabled);
    }

    /**
     * Lets the button serve as a ComponentFactory. The parent must be a Composite, or the cast
     * fails.
     */
    @Override
    public @NotNull Object createComponent(final @NotNull Object parent) {
        return createButton((Composite) parent);
    }
}
