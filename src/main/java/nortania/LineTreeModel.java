package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Model of a text tree whose nodes are shown on the lines of one or more text tree views. */
public abstract class LineTreeModel {

  private final List<PropertyTree2> views = new ArrayList<>(2);

  /** Registers a view showing this model. */
  public final void addView(@NotNull PropertyTree2 view) {
    views.add(view);
  }

  /** The views showing this model, in registration order. */
  @NotNull
  protected final List<PropertyTree2> getViews() {
    return Collections.unmodifiableList(views);
  }

  public abstract boolean isEmpty();

  /** First line showing the node, or null if it is not shown. */
  @Nullable
  public abstract Integer getStartIndex(@NotNull DisplayNode node);

  /** Line after the last line showing the node, or null if it is not shown. */
  @Nullable
  public abstract Integer getEndIndex(@NotNull DisplayNode node);

  @Nullable
  public abstract DisplayNode getPrevious(@NotNull DisplayNode node);

  @Nullable
  public abstract DisplayNode getNext(@NotNull DisplayNode node);

  public abstract boolean isDifferenceMarker(@NotNull DisplayNode node);

  /** Inline change blocks of the line, or null if it has none. */
  @Nullable
  public abstract List<ChangeBlock> getChangeBlocks(int line);
}
