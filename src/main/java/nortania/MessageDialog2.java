/*
 * Builds info, warning and error message dialogs through static factories, each of which logs the
 * texts and picks the icon type. createButtons lays out an optional checkbox and a single OK-style
 * button. Options such as the OK and checkbox labels must be set on the instance before the
 * buttons are built, because createButtons reads them at that point. onClose copies the checkbox
 * state into a field, so isCheckboxChecked still answers after the dialog is gone.
 */
package nortania;

import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MessageDialog2 extends MessageDialog {

  private String okLabel = Messages.getOk();
  private String checkboxLabel;
  private int autoCloseSeconds;
  private DialogAction autoAction;
  private Button checkbox;
  private boolean checkboxChecked;
  private Consumer callback;

  public static @NotNull MessageDialog2 warn(
      @Nullable String title,
      @NotNull String headline,
      @NotNull String info,
      @Nullable String describe,
      boolean showWarning,
      @NotNull ShellProvider shellProvider)
  {
    Log2.getLogger("q.dialog").info("Show (warn): " + headline + " - " + info + " - " + describe);
    // Delegates with showChoices true and no component types.
    return warnWithFlags(
        title,
        headline,
        info,
        describe,
        showWarning,
        shellProvider,
        true);
  }

  public static @NotNull MessageDialog2 warnWithFlags(
      @Nullable String title,
      @NotNull String headline,
      @NotNull String info,
      @Nullable String describe,
      boolean showWarning,
      @NotNull ShellProvider shellProvider,
      boolean showChoices,
      @NotNull UiComponentType... types)
  {
    Log2.getLogger("q.dialog").info("Show (warn): " + headline + " - " + info + " - " + describe);
    // Set.of rejects duplicate or null entries in types, so each component type may be passed only
    // once.
    return new MessageDialog2(WARNING, title, headline, info, describe, showWarning, shellProvider, showChoices, Set.of(types));
  }

  public static @NotNull MessageDialog2 show(
      @Nullable String title,
      @NotNull String headline,
      @NotNull String info,
      @Nullable String describe,
      boolean showWarning,
      @NotNull ShellProvider shellProvider)
  {
    Log2.getLogger("q.dialog").info("Show: " + headline + " - " + info + " - " + describe);
    return new MessageDialog2(INFO, title, headline, info, describe, showWarning, shellProvider, true, Set.of());
  }

  public static @NotNull MessageDialog2 error(
      @Nullable String title,
      @NotNull String headline,
      @NotNull String info,
      @Nullable String describe,
      boolean showWarning,
      @NotNull ShellProvider shellProvider,
      @NotNull UiComponentType... types)
  {
    Log2.getLogger("q.dialog").info("Show (error): " + headline + " - " + info + " - " + describe);
    return new MessageDialog2(ERROR, title, headline, info, describe, showWarning, shellProvider, true, Set.of(types));
  }

  private MessageDialog2(
      @NotNull MessageIconComposite messageType,
      @Nullable String title,
      @NotNull String headline,
      @NotNull String info,
      @Nullable String describe,
      boolean showWarning,
      @NotNull ShellProvider shellProvider,
      boolean showChoices,
      Set types)
  {
    // showWarning only decides modality: true adds SWT.APPLICATION_MODAL, and false gives a
    // modeless shell with a border, close box and title.
    super(true,
        SWT.BORDER | SWT.CLOSE | SWT.TITLE | (showWarning ? SWT.APPLICATION_MODAL : 0),
        messageType,
        title,
        headline,
        info,
        describe,
        shellProvider,
        showChoices,
        types);
  }

  @Override
  protected Button createButtons(
      @NotNull ButtonBarBuilder builder,
      @NotNull MnemonicAssigner assigner)
  {

    // The checkbox exists only if setCheckboxLabel was called before this point, and it takes part
    // in mnemonic assignment like the other labeled buttons.
    if (this.checkboxLabel != null) {
      this.checkbox = builder.createTextButton(this.checkboxLabel);
      assigner.addButton(this.checkbox);
    }

    // The only action button carries result code 2 but is created with ButtonType.CANCEL, and it
    // is returned as the default button.
    autoAction = new DialogAction(this, okLabel, 2);
    if (autoCloseSeconds > 0) {
      autoAction.setAutoTriggered(false);
    }

    if (callback != null) {
      builder.addTooltipLabel(callback);
    }

    return createActionButton(autoAction, ButtonType.CANCEL, builder, null);
  }

  @Override
  protected void onShown() {
    super.onShown();
    // With autoCloseSeconds at 0 no timer is scheduled; otherwise, after that many seconds, the
    // lambda marks the action auto-triggered.
    if (autoCloseSeconds == 0) {
      return;
    }
    SwtThreads.timerExec(
        this.autoCloseSeconds * 1000,
        () -> {
          // The timer can fire after the dialog has closed, so a disposed dialog is left
          // untouched.
          if (isDisposed()) {
            return;
          }
          autoAction.setAutoTriggered(true);
        });
  }

  protected void runAutoAction() {
    this.autoAction.run();
  }

  @Override
  protected void onClose(int result) {
    // The selection is read before delegating to super.onClose and kept in checkboxChecked for
    // later isCheckboxChecked calls.
    if (this.checkbox != null) {
      this.checkboxChecked = this.checkbox.getSelection();
    }

    super.onClose(result);
  }

  /**
   * Takes effect only when called before createButtons, which reads okLabel while building the
   * action.
   */
  public void setOkLabel(@NotNull String label) {
    this.okLabel = label;
  }

  public void setCheckboxLabel(@NotNull String label) {
    this.checkboxLabel = label;
  }

  public boolean isCheckboxChecked() {
    // Asking when no checkbox was built is treated as a programming error, which is the case when
    // no checkbox label was set before the buttons were created.
    if (this.checkbox == null) {
      throw new BugException("no checkbox defined");
    }
    return this.checkboxChecked;
  }
}
