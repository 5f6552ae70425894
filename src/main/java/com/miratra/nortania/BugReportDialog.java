/*
 * Shows the crash-reporting preference page as a modal dialog. The page builds the dialog's
 * content and holds the user's choice. The bar has a single affirmative button, which is also the
 * default. Pressing it stores the page's selection and then runs the base affirmative handling.
 * NortaNiaStarter opens this dialog at startup only while the send-stacktraces setting is still
 * unset.
 */
package com.miratra.nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import nortania.BaseSyncDialog;
import nortania.ButtonBarBuilder;
import nortania.ButtonType;
import nortania.CrashFootprintPage;
import nortania.ShellProvider;
import nortania.UserIdentity;

class BugReportDialog extends BaseSyncDialog
{

  /**
   * The page that builds the content and keeps the selection; it is saved only through
   * onAffirmative.
   */
  final CrashFootprintPage configuration;
  final NortaNiaStarter owner;

  BugReportDialog(
      NortaNiaStarter owner,
      int kind,
      String imageNameBase,
      String message,
      String title,
      ShellProvider shellContext,
      CrashFootprintPage configuration)
  {
    super(kind, imageNameBase, message, title, shellContext);
    this.owner = owner;
    this.configuration = configuration;
    // Runs after the base constructor, so the title comes from UserIdentity.getEmail().
    setTitle(UserIdentity.getEmail());
  }

  @Override
  protected @NotNull Control createContent(@NotNull Composite parent)
  {
    return configuration.createControl(parent);
  }

  @Override
  protected void addButtons(@NotNull ButtonBarBuilder builder)
  {
    // The affirmative action is the only button added here, so pressing Enter accepts.
    setDefaultButton(builder.createButton(getAffirmativeAction(), ButtonType.AFFIRMATION));
  }

  protected void setupButtonBar()
  {
    // Do nothing.
  }

  @Override
  protected void onAffirmative()
  {
    // Saved before the base handling runs, so the choice is stored while the page is still open.
    configuration.saveSelection();
    super.onAffirmative();
  }

}
