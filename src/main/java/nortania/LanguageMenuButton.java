package nortania;

import java.util.function.Consumer;
import java.util.function.Supplier;

import com.miratra.io.LineSeparator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Adds a labeled menu button that allows to change the selected option.
 */
final class LanguageMenuButton
{
    private final LanguageMenuState state;
    private final Supplier<LineSeparator> selectedSupplier;
    private final TextAndTooltipSetter statusLabel;
    private final Control control;

    /**
     * Create a new button.
     * @param parent The parent composite.
     * @param title The title of the button.
     * @param currentSelectionProvider The provider to return the current selection.
     * @param optionSelector The selector to call when selecting an option.
     */
    public LanguageMenuButton(@NotNull Composite parent, @NotNull String title, @NotNull Supplier<LineSeparator> currentSelectionProvider, @NotNull Consumer<LineSeparator> optionSelector)
    {
        this.state = new LanguageMenuState();
        this.selectedSupplier = currentSelectionProvider;

        final WidgetFactory2 widgetFactory = new WidgetFactory2(parent);
        widgetFactory.addLabel("");
        final TextAndTooltipSetter label = widgetFactory.addTextField(title);
        label.setText(title);
        state.install(widgetFactory);
        // the initial text reserves enough width for the longest separator description
        this.statusLabel = widgetFactory.addButton(LineEndingsPage.describeSeparator(LineSeparator.CR) + "MMM", menu -> populateMenu(optionSelector, menu));

        this.control = widgetFactory.getContainer();
    }

    /**
     * Get the component of this button.
     * @return This component.
     */
    public Control getControl()
    {
        return this.control;
    }

    /**
     * @return The listener of this button's state.
     */
    public CaretListener getModel()
    {
        return state.getListener();
    }

    /**
     * @return The action that updates the labels of this button to show the current selection.
     */
    public Runnable createRefreshAction()
    {
        return () -> statusLabel.setText(LineEndingsPage.describeSeparator(selectedSupplier.get()));
    }

    /**
     * Populate the menu for this button.
     * @param optionSelector The function to call when the user has chosen an option.
     * @param menu The menu to populate.
     */
    private void populateMenu(@NotNull Consumer<LineSeparator> optionSelector, MenuBuilder menu)
    {
        final LineSeparator selectedLineSeparator = selectedSupplier.get();
        for (final LineSeparator separator : LineSeparator.all)
        {
            final Action listener = ActionFactory.createFromRunnable(
                LineEndingsPage.describeSeparator(separator),
                separator == selectedLineSeparator,
                () -> optionSelector.accept(separator)
            );
            menu.addItem(listener);
        }
    }
}
