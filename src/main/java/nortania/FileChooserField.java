/*
 * Builds a single-line text input whose path can be typed with completion, dropped in from the
 * desktop, or picked through the wrapped FileChooser. create sets up the text widget, drop support
 * and a PathCompleter around the field. PathField calls pickPath, which simply forwards to the
 * chooser.
 */
package nortania;

import java.nio.file.Path;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An input field which allows path selection via a {@link FileChooser}
 */
public final class FileChooserField extends PathField {

    private final FileChooser chooser;

    public static FileChooserField create(@NotNull String label, @NotNull FileChooser delegate, @NotNull ShellProvider shellProvider, @NotNull Composite parent) {
        TextInput base = TextInput.createSingleLine(label, parent);
        base.setMinimumLines(30);
        Text text = base.getEditText();
        // Only a single regular file can be dropped here; directories are refused.
        FileDropSupport.attachFileDrop(text);

        FileChooserField v = new FileChooserField(base, delegate, shellProvider, parent);
        // The completer uses the field's own path converter, so it can only be attached after the
        // field is constructed.
        PathCompleter completer = new PathCompleter(v.getPathConverter(), false);
        completer.attachTo(text);

        return v;
    }

    private FileChooserField(@NotNull AbstractInputField base, @NotNull FileChooser delegate, @NotNull ShellProvider shellProvider, @NotNull Composite parent) {
        super(base, "Open file chooser.", shellProvider, true, parent);

        chooser = delegate;
    }

    @Override
    protected void pickPath(@Nullable Path init, @NotNull ShellProvider shellProvider, @NotNull Consumer consumer) {
        chooser.show(init, shellProvider, consumer);
    }
}
