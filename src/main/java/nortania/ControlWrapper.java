package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Wraps composites and controls into outer widgets.
 */
public interface ControlWrapper {

    @NotNull
    Composite wrapComposite(@NotNull Composite parent);

    @NotNull
    Control wrapControl(@NotNull Control control);
}
