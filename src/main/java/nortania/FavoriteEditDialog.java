package nortania;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Dialog for adding or editing a favorite. */
final class FavoriteEditDialog extends DeferredUpdate implements EditorChecker {
    private final List favorites;
    private TextInput nameField;
    private DirectoryChooserField directoryField;
    private Bookmark editedFavorite;

    /** Constructs the dialog.
     * @param affirmativeText the {@code OK} button text.
     * @param title the dialog title.
     * @param other the list of other favorites, to check for duplicates.
     * @param shellProvider the dialog owner/tracker.
     */
    public FavoriteEditDialog(String affirmativeText, String title, List other, ShellProvider shellProvider) {
        super("fmFavoriteAddEdit", title,
                "Define the parameters of the favorite.\nIf the name starts with \"[A-Z0-9] \", Shift+<first character> becomes the shortcut.",
                affirmativeText, shellProvider);
        favorites = other;
    }

    @Override
    public void checkEditor(@NotNull EditorBase editor) throws VetoException {
        if (editor == nameField) {
            if (nameField.getText2() == null) {
                throw new VetoException();
            }
        } else if (editor == directoryField.getHost()) {
            directoryField.requirePath();
        }
    }

    @Override
    protected void validateContent() throws VetoException {
        super.validateContent();
        final String name = nameField.getText2();
        final Path file = Check.requireNonNull(directoryField.getPath());
        for (final Bookmark fav : (List<Bookmark>) favorites) {
            if (fav == editedFavorite) {
                continue;
            }
            if (fav.getPath().equals(file)) {
                throw new VetoException("This directory is already configured for a different favorite.");
            }
            if (fav.getName().equals(name)) {
                throw new VetoException("This name is already used for a different favorite.");
            }
        }
    }

    @Override
    @NotNull protected Control createContent(@NotNull Composite parent) {
        final Composite fav = WidgetFactory.createInheritingComposite(parent);

        //
        // Favorite parameters

        nameField = TextInput.createSingleLine("Name", fav);
        nameField.setMinimumLines(10);
        directoryField = DirectoryChooserField.create(
                "Directory", true, "Select the directory for the favorite.", getShellProvider(), fav);

        registerEditors(createEditorRegistrar());
        nameField.assignMnemonics(layoutHelper);
        directoryField.attachTo(layoutHelper);

        //
        // Main panel

        final ControlBinder panelBuilder = ControlBinder.create(fav);
        panelBuilder.add(nameField);
        panelBuilder.addGap();
        panelBuilder.add(directoryField);

        return fav;
    }

    /** Fills the fields from a favorite.
     * @param favorite the favorite whose value will be loaded in the fields. */
    protected void fillFields(@NotNull Bookmark favorite) {
        editedFavorite = favorite;
        nameField.setText(editedFavorite.getName());
        directoryField.setPath(editedFavorite.getPath());
    }

    @Override
    protected void refresh() {
        nameField.reveal();
    }

    /** Passes the favorite from the fields to the consumer, if the fields are valid.
     * @param favorite the favorite to modify, or {@code null} to create a new favorite.
     * @param consumer receives the favorite. */
    protected void createFavorite(@Nullable Bookmark favorite, Consumer consumer) {
        final String name = nameField.getText2();
        final Path directory = directoryField.getPath();
        if (name == null || directory == null) {
            return;
        }

        final Bookmark result = favorite == null ? new Bookmark() : favorite;
        result.set(name, directory);
        consumer.accept(result);
    }

    private void registerEditors(CheckingEditorRegistry registry) {
        registry.registerCheckingEditor(nameField, this);
        registry.registerCheckingEditor(directoryField.getHost(), this);
    }

    @Override
    protected void fetchValue(@Nullable Object value, Consumer consumer) {
        createFavorite((Bookmark) value, consumer);
    }

    @Override
    protected void applyValue(@NotNull Object value) {
        fillFields((Bookmark) value);
    }
}
