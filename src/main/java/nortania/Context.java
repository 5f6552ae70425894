package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the application's dialogs: a modal shell, created for the parent given by a shell provider, that is laid
 * out and opened when the first callback is set and that reports the pressed button to the callbacks.
 */
public abstract class Context extends SyncJob {
  private final ShellProvider parent;
  private final Shell shell;
  @Nullable
  private Control parentControl;
  @Nullable
  private Button cancelButton;
  @Nullable
  private ShellProvider shellProvider;
  private String title = "";

  /**
   * Lays out the content of the dialog's shell.
   */
  protected abstract void layoutShell(@NotNull Shell shell);

  protected Context(int style, @NotNull String id, @NotNull ShellProvider parent) {
    SwtThreads.checkSwtThread();
    this.parent = parent;
    if ((style & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL)) == 0) {
      style |= SWT.PRIMARY_MODAL;
    }
    Shell parentShell = parent.getShell();
    shell = parentShell != null ? new Shell(parentShell, style) : new Shell(Display.getCurrent(), style);
    shell.setLayout(new FillLayout());
    shell.setData("nortania.dialogId", id);
    registerShell(shell);
    shell.addListener(SWT.Close, event -> {
      event.doit = false;
      buttonPressed(-1);
    });
  }

  @Override
  protected void start() {
    if (!parent.allowsTask(this)) {
      finish(-1);
      return;
    }
    layoutShell(shell);
    shell.pack();
    WindowPlacement placement = getPlacement();
    if (placement != null) {
      placement.placeShell(shell, parentControl);
    }
    else if (parentControl != null && !parentControl.isDisposed() && parentControl.isVisible()) {
      Metrics.centerShellIn(shell, Metrics.getScreenBounds(parentControl));
    }
    else {
      Metrics.centerShell(shell);
    }
    shell.open();
    focusDefaultButton();
    onShown();
  }

  /**
   * Opens the dialog; the callback receives the result (the pressed button's id, -1 if cancelled).
   */
  public final void open(@NotNull JobCallback callback) {
    addCallback(callback);
  }

  /**
   * Called after the shell has been opened.
   */
  protected void onShown() {
  }

  /**
   * Focuses the shell's default button, if any, otherwise the shell.
   */
  protected void focusDefaultButton() {
    Button button = shell.getDefaultButton();
    if (button != null && !button.isDisposed()) {
      button.setFocus();
    }
    else {
      shell.setFocus();
    }
  }

  /**
   * Called when a dialog button was pressed (-1 for cancel or closing the window); closes the dialog by default.
   */
  protected void buttonPressed(int buttonId) {
    closeDialog(buttonId);
  }

  /**
   * Called before the dialog's shell is disposed because it was closed with the given result.
   */
  protected void onClose(int result) {
  }

  /**
   * Closes the dialog with the given result and notifies the callbacks.
   */
  public final void closeDialog(int result) {
    if (shell.isDisposed()) {
      return;
    }
    onClose(result);
    WindowPlacement placement = getPlacement();
    if (placement != null) {
      placement.placeRelativeTo(shell, parentControl);
    }
    shell.dispose();
    parent.onTaskFinished(this);
    finish(result);
  }

  /**
   * Closes the dialog as cancelled.
   */
  public void close() {
    closeDialog(-1);
  }

  @NotNull
  public final Shell getShell() {
    return shell;
  }

  /**
   * @return a provider for the dialog's shell, to be used as parent of nested dialogs
   */
  @NotNull
  public final ShellProvider getShellProvider() {
    if (shellProvider == null) {
      shellProvider = SwtThreads.getUiHelper().createProvider(shell);
    }
    return shellProvider;
  }

  public final boolean isDisposed() {
    return shell.isDisposed();
  }

  public final void setTitle(@NotNull String title) {
    this.title = title;
    shell.setText(title);
  }

  @NotNull
  public final String getTitle() {
    return title;
  }

  /**
   * Sets the control the dialog is centered on.
   */
  public final void setParentControl(@Nullable Control control) {
    parentControl = control;
  }

  public final void setDefaultButton(@Nullable Button button) {
    shell.setDefaultButton(button);
  }

  /**
   * Sets the button that is pressed by the Escape key.
   */
  protected final void addCancelButton(@NotNull Button button) {
    cancelButton = button;
    shell.addListener(SWT.Traverse, event -> {
      if (event.detail == SWT.TRAVERSE_ESCAPE && cancelButton != null && !cancelButton.isDisposed()) {
        event.doit = false;
        buttonPressed(-1);
      }
    });
  }

  /**
   * Uses the window placement stored under the given key for the dialog's bounds.
   */
  protected final void initPlacement(@NotNull String key, @NotNull WindowPlacementProvider provider) {
    setPlacement(provider.getWindowState(key));
  }

  /**
   * Uses the window placement stored under the given key, with the given default width, for the dialog's bounds.
   */
  protected final void setPlacement(@NotNull String key, int width, @NotNull WindowPlacementProvider provider) {
    setPlacement(provider.getScaledWindowState(key, width));
  }
}
