/*
 * Checkable actions that each flip one visibility flag in FilterOptions. The static factories
 * create one subclass per flag, each seeded with that flag's current value. Executing an action
 * toggles its checked state, passes the new value to the subclass's setToggled, then records the
 * selection history. isApplicable returns true for any profile node.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public abstract class ToggleAction2 extends ContextAction {

  public static ContextAction leftOnly(@NotNull ProfileNode profileNode,
      @NotNull FilterOptions filterOptions, @NotNull SelectionHistory selectionHistory) {

    // The checked state starts from the current option, so the first execute inverts that option.
    return new ToggleLeftOnlyAction(profileNode,
        selectionHistory,
        filterOptions.isShowLeftOnly(),
        filterOptions);
  }

  public static ContextAction rightOnly(@NotNull ProfileNode profileNode,
      @NotNull FilterOptions filterOptions, @NotNull SelectionHistory selectionHistory) {

    return new ToggleRightOnlyAction(profileNode,
        selectionHistory,
        filterOptions.isShowRightOnly(),
        filterOptions);
  }

  public static ContextAction differentOnly(@NotNull ProfileNode profileNode,
      @NotNull FilterOptions filterOptions, @NotNull SelectionHistory selectionHistory) {

    return new ToggleDifferentAction(profileNode,
        selectionHistory,
        filterOptions.isShowDifferent(),
        filterOptions);
  }

  public static ContextAction equalOnly(@NotNull ProfileNode profileNode,
      @NotNull FilterOptions filterOptions, @NotNull SelectionHistory selectionHistory) {

    return new ToggleEqualAction(profileNode,
        selectionHistory,
        filterOptions.isShowEqual(),
        filterOptions);
  }

  public static ContextAction ignoredOnly(@NotNull ProfileNode profileNode,
      @NotNull FilterOptions filterOptions, @NotNull SelectionHistory selectionHistory) {

    return new ToggleIgnoredAction(profileNode,
        selectionHistory,
        filterOptions.isShowIgnored(),
        filterOptions);
  }

  /**
   * A record call is made on this history after every toggle.
   */
  private final SelectionHistory selectionHistory;

  ToggleAction2(@NotNull ProfileNode profileNode,
      @NotNull SelectionHistory selectionHistory,
      boolean checked) {

    super(profileNode);

    this.selectionHistory = selectionHistory;

    setValue(true);

    // init runs only after the checked state has been seeded.
    setChecked(checked);

    init();
  }

  protected final boolean acceptsSelection(@NotNull ProfileNode profileNode) {

    return true;
  }

  protected final void toggleSelection(@NotNull ProfileNode profileNode) {

    // Inverts the action's own checked flag without reading FilterOptions, so the two must start
    // in agreement, which the factories ensure.
    boolean checked = !isChecked();

    setChecked(checked);

    // The subclass applies the new value before the history is recorded.
    setToggled(checked);

    selectionHistory.record();
  }

  protected abstract void setToggled(boolean checked);

  @Override
  protected void execute(@NotNull Object node) {

    // The node must be a ProfileNode, or the cast fails.
    toggleSelection((ProfileNode)node);
  }

  @Override
  protected boolean isApplicable(@NotNull Object node) {

    return acceptsSelection((ProfileNode)node);
  }
}
