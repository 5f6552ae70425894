package nortania;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the checkable view actions of a directory compare that toggle a {@link ViewFilter} option.
 */
public final class ViewFilterActions {
  private ViewFilterActions() {
  }

  @NotNull
  public static Action createRecursive(@NotNull DirectoryModel model, @NotNull ViewFilter filter, @NotNull SelectionHistory history) {
    return new FilterToggle(model, history, filter::isRecursive, filter::setRecursive);
  }

  @NotNull
  public static Action createUnchanged(@NotNull DirectoryModel model, @NotNull ViewFilter filter, @NotNull SelectionHistory history) {
    return new FilterToggle(model, history, filter::isShowUnchanged, filter::setShowUnchanged);
  }

  @NotNull
  public static Action createLeftOnly(@NotNull DirectoryModel model, @NotNull ViewFilter filter, @NotNull SelectionHistory history) {
    return new FilterToggle(model, history, filter::isShowLeftOnly, filter::setShowLeftOnly);
  }

  @NotNull
  public static Action createRightOnly(@NotNull DirectoryModel model, @NotNull ViewFilter filter, @NotNull SelectionHistory history) {
    return new FilterToggle(model, history, filter::isShowRightOnly, filter::setShowRightOnly);
  }

  @NotNull
  public static Action createEolChanged(@NotNull DirectoryModel model, @NotNull ViewFilter filter, @NotNull SelectionHistory history) {
    return new FilterToggle(model, history, filter::isShowEolChanged, filter::setShowEolChanged);
  }

  private static final class FilterToggle extends ContextAction {
    private final SelectionHistory history;
    private final Consumer<Boolean> setter;

    FilterToggle(DirectoryModel model, SelectionHistory history, BooleanSupplier getter, Consumer<Boolean> setter) {
      super(model);
      this.history = history;
      this.setter = setter;
      setCheckable(true);
      setChecked(getter.getAsBoolean());
      isVisible();
    }

    @Override
    protected boolean isApplicable(@NotNull Object model) {
      return !((DirectoryModel) model).isBusy();
    }

    @Override
    protected void execute(@NotNull Object model) {
      final boolean checked = !isChecked();
      setChecked(checked);
      setter.accept(checked);
      history.record(() -> {
        setChecked(!checked);
        setter.accept(!checked);
      });
    }
  }
}
