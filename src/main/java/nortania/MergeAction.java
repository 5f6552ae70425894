package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * Base of a painter that connects the changes of a left and a right merge panel, coloured by change kind.
 */
abstract class MergeAction {
  @NotNull
  private final String name;

  protected MergeAction(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public final String getName() {
    return name;
  }

  @NotNull
  protected abstract AbstractMergePanel getLeftSide();

  @NotNull
  protected abstract AbstractMergePanel getRightSide();

  protected abstract Viewport getViewport();

  @NotNull
  protected abstract Change leftChange(@NotNull Change change);

  @NotNull
  protected abstract Change rightChange(@NotNull Change change);

  @NotNull
  protected abstract Color leftColor(@NotNull Kind kind);

  @NotNull
  protected abstract Color rightColor(@NotNull Kind kind);
}
