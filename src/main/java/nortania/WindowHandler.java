package nortania;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Handler called with the shell of a managed window when it opens. */
public interface WindowHandler {
  void handle(@NotNull Shell shell);
}
