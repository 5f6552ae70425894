package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the named search panels of a popup list: searches items for the typed text, paints them and gives the
 * runnable for a chosen item.
 */
public abstract class AbstractPanel {
  @NotNull
  private final String name;
  @NotNull
  private final ValueHolder holder;

  protected AbstractPanel(@NotNull String name, @NotNull ValueHolder holder) {
    this.name = name;
    this.holder = holder;
  }

  public abstract void refresh();

  public abstract void paint(Object item, int x, int y, int width, int height, int gap, boolean selected,
                             Color foreground, Color background, Event event);

  protected abstract void search(String query, CompletionCallback callback);

  @Nullable
  protected abstract Runnable createRunnable(Object item, TextInput input);

  @NotNull
  public final String getName() {
    return name;
  }

  @NotNull
  public final ValueHolder getHolder() {
    return holder;
  }
}
