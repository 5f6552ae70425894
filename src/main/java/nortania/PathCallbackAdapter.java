/*
 * Bridges FileChooser's Callback2 to a plain Consumer: accept casts the object to Path and passes
 * it on, while finish does nothing, so the consumer hears only of a selected path.
 */
package nortania;

import java.nio.file.Path;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

class PathCallbackAdapter implements Callback2 {

    final Consumer callback;
    final FileChooser owner;

    PathCallbackAdapter(FileChooser ado, Consumer cb) {
        owner = ado;
        callback = cb;
    }

    public void deliverPath(@NotNull Path selection) {
        callback.accept(selection);
    }

    @Override
    public void finish() {}

    @Override
    public void accept(@NotNull Object object) {
        deliverPath((Path)object);
    }
}
