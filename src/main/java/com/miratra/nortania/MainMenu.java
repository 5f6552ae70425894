/*
 * Fills in the macOS application menu hooks. About shows the update actions, Preferences opens the
 * preferences dialog, and extra items are added to the menu. All of them use the shared
 * UpdateController and the default ShellProvider given by the caller. NortaNiaStarter.showTrayMenu
 * creates and installs it on the UI thread.
 */
package com.miratra.nortania;

import com.miratra.sc.application.LicenseAgreement;
import com.miratra.sc.application.MacApplicationMenu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import nortania.ActionControls;
import nortania.PreferencesDialog;
import nortania.ShellProvider;

class MainMenu extends MacApplicationMenu
{

  final UpdateController context;
  final ShellProvider uiContext;
  final NortaNiaStarter owner;

  MainMenu(NortaNiaStarter owner, UpdateController context, ShellProvider uiContext)
  {
    this.owner = owner;
    this.context = context;
    this.uiContext = uiContext;
  }

  @Override
  protected void onAbout()
  {
    context.getUpdateActions().show(uiContext);
  }

  @Override
  protected void onPreferences()
  {
    // A null first argument opens the dialog without a preselected page or parent.
    PreferencesDialog.open(null, context, uiContext);
  }

  @Override
  protected void insertMenuItems(Menu menu, int index)
  {
    // The separator takes the given index, and the post-increment moves the next insertions after
    // it.
    new MenuItem(menu, SWT.SEPARATOR, index++);
    ActionControls.createMenuItemAt(DocumentationAction.create(uiContext), menu, index);
    // This uses the same index as the documentation item above, so the two insertions compete for
    // one slot and their final order depends on how createMenuItemAt inserts.
    ActionControls.createMenuItemAt(LicenseAgreement.create(context.getApplication(), uiContext), menu, index);
  }

}
