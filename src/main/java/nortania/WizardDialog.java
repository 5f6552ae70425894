package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog showing a sequence of {@link WizardPage}s with "Back", "Next"/"Finish" and exit buttons.
 * Button ids: 1 goes back, 2 goes on (finishing on the last page), -1 exits.
 */
public abstract class WizardDialog extends SyncEditorDialog implements DisposeCheck {

  private final String dialogId;
  private final List<WizardPage> pages = new ArrayList<>();
  private final List<Control> pageControls = new ArrayList<>();
  private final Action backAction = Action.create(Messages.get("< Back"), () -> buttonPressed(1));
  private final Action nextAction = Action.create(Messages.get("Next >"), () -> buttonPressed(2));
  private final Action exitAction = Action.create(Messages.getCancel(), () -> buttonPressed(-1));
  private Composite content;
  private StackLayout stack;
  private int current = -1;

  /** Creates the pages; called when the dialog content is created. */
  protected abstract void createPages();

  protected WizardDialog(int dialogMode, @NotNull String dialogId, @NotNull ShellProvider shellProvider) {
    super(dialogMode, dialogId, null, null, shellProvider);
    this.dialogId = dialogId;
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite parent) {
    content = WidgetFactory.createInheritingComposite(parent);
    stack = new StackLayout();
    content.setLayout(stack);
    createPages();
    for (int i = pageControls.size(); i < pages.size(); i++) {
      pageControls.add(pages.get(i).createControl(content));
    }
    if (!pages.isEmpty()) {
      showPage(0);
    }
    return content;
  }

  @Override
  protected void addButtons(@NotNull ButtonBarBuilder builder) {
    builder.createButton(backAction, ButtonType.OTHER);
    final Button nextButton = builder.createButton(nextAction, ButtonType.AFFIRMATION);
    builder.createButton(exitAction, ButtonType.CANCEL);
    setDefaultButton(nextButton);
  }

  @Override
  protected void onClose(int dismissReason) {
    super.onClose(dismissReason);
    for (WizardPage page : pages) {
      page.dispose();
    }
  }

  /** Appends a page unless it is already part of the wizard. */
  protected final void addPage(@NotNull WizardPage page) {
    if (pages.contains(page)) {
      return;
    }
    pages.add(page);
    if (content != null) {
      pageControls.add(page.createControl(content));
      updateButtons();
    }
  }

  /** Handles the wizard buttons: 1 shows the previous page, 2 goes on from the current page, anything else closes the dialog. */
  protected void buttonPressed(int id) {
    if (id == 1) {
      if (current > 0) {
        showPage(current - 1);
      }
    } else if (id == 2) {
      final WizardPage page = getCurrentPage();
      if (page == null) {
        closeDialog(2);
      } else if (validateEditors()) {
        page.onNext();
      }
    } else {
      closeDialog(id);
    }
  }

  /** Shows the page after the current one, or finishes the wizard on the last page. */
  public void showNextPage() {
    if (current + 1 < pages.size()) {
      showPage(current + 1);
    } else {
      closeDialog(2);
    }
  }

  @Nullable
  public final WizardPage getCurrentPage() {
    return current >= 0 && current < pages.size() ? pages.get(current) : null;
  }

  public final boolean isLastPage() {
    return current == pages.size() - 1;
  }

  /** @return the composite holding the pages */
  @NotNull
  public final Control getContent() {
    return Check.requireNonNull(content);
  }

  @NotNull
  public final Action getExitButton() {
    return exitAction;
  }

  /** @return the suffix distinguishing the "don't show again" keys of this wizard's messages */
  @NotNull
  public final String getKeySuffix() {
    return dialogId;
  }

  private void showPage(int index) {
    current = index;
    setHeader(pages.get(index).getTitle(), pages.get(index).getDescription());
    stack.topControl = pageControls.get(index);
    updateButtons();
    fitShell();
  }

  /** Lays the shown page out again, growing the open dialog where the page or its header needs more room. */
  final void fitShell() {
    final Shell shell = getShell();
    if (!shell.isVisible()) {
      content.layout(true, true);
      return;
    }
    final Point preferred = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
    final Point size = shell.getSize();
    shell.setSize(Math.max(size.x, preferred.x), Math.max(size.y, preferred.y));
    shell.layout(true, true);
  }

  private void updateButtons() {
    backAction.setEnabled(current > 0);
    nextAction.setText(current + 1 < pages.size() ? Messages.get("Next >") : Messages.get("Finish"));
  }
}
