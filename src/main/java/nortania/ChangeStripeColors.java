package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/** Supplies line range and colours of the change markers of a {@link ChangeStripe}. */
public interface ChangeStripeColors {
  int getStartLine(Object block);

  int getEndLine(Object block);

  Color getBackgroundColor(@NotNull Object block);

  Color getHighlightColor(@NotNull Object block);
}
