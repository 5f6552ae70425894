package nortania;

import org.jetbrains.annotations.NotNull;

public final class WrapToggleAction extends Action {
  private final DiffViewHandle view;
  private final BooleanSetting2 settings;

  public WrapToggleAction(@NotNull DiffViewHandle view, @NotNull BooleanSetting2 settings) {
    super();
    this.view = view;
    this.settings = settings;
    this.setToggle(true);
    this.setSelected(settings.getValue());
  }

  @Override
  protected void execute() {
    boolean newState = !this.isSelected();
    this.setSelected(newState);
    this.settings.setValue(newState);
    this.view.setLineWrap(newState);
  }
}
