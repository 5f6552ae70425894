package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Base of numbered commands run on the file-manager selection; enabled while the active panel is usable.
 */
abstract class ContextCommand extends FilteredTaskBase {

  protected ContextCommand(@NotNull ActionContext context) {
    super(context);
    isVisible();
  }
}
