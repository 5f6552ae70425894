/*
 * Both methods hand back their argument unchanged, so no extra container is created and the
 * control sits directly in its parent.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class NoOpControlWrapper implements ControlWrapper {

    @Override
    @NotNull
    public Composite wrapComposite(@NotNull Composite parent) {
        return parent;
    }

    @Override
    @NotNull
    public Control wrapControl(@NotNull Control control) {
        return control;
    }
}
