/*
 * Creates a labelled single-line path input whose button opens a directory chooser, with directory
 * drag-and-drop and path completion attached to the text widget. The static create methods build
 * the text input, wrap it in the field, then ask a completer factory for a PathCompleter built
 * from the field's path converter and attach it to the text. The history key is stored per field
 * and passed to the chooser each time the button picks a path.
 */
package nortania;

import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Function;

import com.miratra.io.PathMapper;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Label with text field and a button
 * that opens {@link DirectoryChooser}.
 */
public final class DirectoryChooserField extends PathField {
    /**
     * Default factory for the shorter create; it casts its argument to PathMapper and returns a
     * new PathCompleter built with true as its second argument.
     */
    private final static Function DEFAULT_FACTORY =
        new Function() {
            public Object apply(Object param) {
                PathMapper mapper = (PathMapper)param;
                return new PathCompleter(mapper, true);
            }
        };

    private final String historyKey;

    public static DirectoryChooserField create(
        @NotNull String label,
        boolean required,
        @NotNull String historyKey,
        @NotNull ShellProvider actionReceiver,
        @NotNull Composite parent
    ) {
        return create(label, required, historyKey, actionReceiver, DEFAULT_FACTORY, parent);
    }

    public static DirectoryChooserField create(
        @NotNull String label,
        boolean required,
        @NotNull String historyKey,
        @NotNull ShellProvider actionReceiver,
        @NotNull Function completerFactory,
        @NotNull Composite parent
    ) {
        TextInput input = TextInput.createSingleLine(label, parent);
        input.setMinimumLines(30);
        final Text text = input.getEditText();
        FileDropSupport.attachDirectoryDrop(text);

        final DirectoryChooserField result =
            new DirectoryChooserField(input, required, historyKey, actionReceiver, parent);

        // The factory result is cast to PathCompleter, so a custom factory must return one; the
        // converter comes from the finished field, so the field has to be built first.
        final PathCompleter completer =
            (PathCompleter)completerFactory.apply(
                result.getPathConverter()
            );
        completer.attachTo(text);

        return result;
    }

    private DirectoryChooserField(
        @NotNull AbstractInputField host,
        boolean required,
        @NotNull String historyKey,
        @NotNull ShellProvider actionReceiver,
        @NotNull Composite parent
    ) {
        super(host, "Open directory chooser.", actionReceiver, required, parent);
        this.historyKey = historyKey;
    }

    protected void pickPath(
        @Nullable Path host,
        @NotNull ShellProvider factory,
        @NotNull Consumer<Path> errorViewer
    ) {
        DirectoryChooser.chooseDirectory(host, historyKey, factory, errorViewer);
    }
}
