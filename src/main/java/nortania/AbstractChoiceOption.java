package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Labelled option whose main control offers a choice among items, e.g. a combo box. */
public abstract class AbstractChoiceOption extends Editor {

  protected AbstractChoiceOption(@Nullable String label, @NotNull Composite parent) {
    super(label, parent);
  }
}
