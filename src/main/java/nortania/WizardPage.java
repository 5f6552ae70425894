package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A page of a {@link WizardDialog}: creates its control, validates its editors through the wizard and applies its changes on "Next".
 */
public abstract class WizardPage {

  private final String name;
  private final WizardDialog wizard;

  @NotNull
  public abstract Control createControl(@NotNull Composite parent);

  protected WizardPage(@NotNull String name, @NotNull WizardDialog wizard) {
    this.name = name;
    this.wizard = wizard;
  }

  public String getName() {
    return name;
  }

  public String getTitle() {
    return getName();
  }

  @Nullable
  public String getDescription() {
    return null;
  }

  @NotNull
  public final WizardDialog getWizard() {
    return wizard;
  }

  @NotNull
  public final Shell getShell() {
    return wizard.getShell();
  }

  @NotNull
  protected final CheckingEditorRegistry getEditorRegistry() {
    return wizard.createEditorRegistrar();
  }

  /**
   * Invoked when the user presses "Next": applies the page's changes, then the wizard goes on to the next page.
   */
  public void onNext() {
    applyChanges(wizard::showNextPage);
  }

  /**
   * Applies the page's changes and runs {@code callback} when done.
   */
  protected void applyChanges(@NotNull Runnable callback) {
    callback.run();
  }

  /**
   * Invoked when the wizard closes.
   */
  public void dispose() {
  }
}
