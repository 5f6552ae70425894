package nortania;

import org.jetbrains.annotations.Nullable;

/**
 * Common base of plain menu-item and task actions (text, description, image and enabled state come from {@link Action}).
 */
public abstract class BaseAction extends Action {
  protected BaseAction() {
  }

  protected BaseAction(@Nullable String name) {
    super(name);
  }
}
