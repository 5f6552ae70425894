package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An {@link ImageButtonPanel} with a settings icon.
 *
 * <p>This is used to implement an "advanced settings" type of button next to a
 * text field or a combo box.
 */
public class SettingField extends ImageButtonPanel {

  private DockMenuProvider binding;

  public SettingField(@NotNull final AbstractInputField fieldBase, @NotNull final String labelText, @NotNull Composite parent) {
    super(fieldBase, Icons.getSettingIcon(), labelText, parent);
  }

  /** {@inheritDoc} */
  @Override protected final void onAction() {
    PopupMenus.showProviderMenu(getButton(), binding);
  }

  /** Adds a menu filler to the popup menu. */
  public final void addAction(@NotNull final MenuFiller action) {
    setBinding(new MenuFillerAdapter(action));
  }

  /** Set the popup menu */
  public final void setBinding(@NotNull final DockMenuProvider popupMenu) {
    this.binding = popupMenu;
  }

  /** @return The current value of the main text field, may be {@code null}. */
  public final @Nullable String getInputValue(){
    return host.getText2();
  }

  /** Returns the raw value. */
  public final String getRawValue(){
    return host.getNonNullText();
  }
}
