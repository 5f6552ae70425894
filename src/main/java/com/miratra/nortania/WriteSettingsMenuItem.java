/*
 * Exit handler that, on construction, registers a shutdown hook named Write Settings which
 * force-flushes the owner's SyncSession. When a menu is attached it builds the settings File menu
 * from the owner's settings provider, binds the compare items on an EditorContext with the UI
 * helper's shell, registers the context and shows the menu with its bindings. Closing the last
 * frame and detaching a frame manager do nothing here.
 */
package com.miratra.nortania;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

import nortania.ActionBinder;
import nortania.EditorContext;
import nortania.ExitHandler;
import nortania.FrameManager;
import nortania.ShutdownHooks;
import nortania.SwtThreads;
import nortania.UserIdentity;

final class WriteSettingsMenuItem extends ExitHandler {

  private final UpdateController owner;

  public WriteSettingsMenuItem(@NotNull UpdateController owner) {
    super(UserIdentity.getEmail());

    this.owner = owner;

    // The hook asks the owner for its context when it runs, so it flushes whichever SyncSession
    // the owner holds at shutdown.
    ShutdownHooks.addConditionalHook("Write Settings", true, () -> {
      final SyncSession writers = owner.getContext();
      writers.markFlushed();
    });
  }

  @Override
  public void onLastFrameClosed() {}

  @Override
  public void detachFrameManager(FrameManager fm) {}

  @Override
  public void attachMenu(@NotNull Menu menu, FrameManager app) {
    final SettingsMenuBuilder menus = new SettingsMenuBuilder(owner.getSettingsProvider().getTarget());
    final EditorContext context = new EditorContext(menus.getMenu(), owner.getSettingsProvider());
    ActionBinder.addCompareItems(context, owner, null, SwtThreads.getUiHelper().getShell());
    context.register();
    menus.showInMenu(menu, context.getBindings());
  }
}
