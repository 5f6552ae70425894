/*
 * Builds an action that opens a fixed documentation address in a browser through OpenUrlAction.
 * The static factory sets the label and a description built from UserIdentity.getEmail().
 */
package com.miratra.nortania;

import org.jetbrains.annotations.NotNull;

import nortania.Action;
import nortania.OpenUrlAction;
import nortania.ShellProvider;
import nortania.UserIdentity;

public final class DocumentationAction extends OpenUrlAction {
  /**
   * Computed once when the class loads, so later changes to the UserIdentity value are not picked
   * up.
   */
  private static final String DESCRIPTION = "Show the " + UserIdentity.getEmail() + " documentation.";

  /**
   * Use this factory instead of the constructor when the action needs its menu text and
   * description; the constructor alone sets neither.
   */
  public static Action create(@NotNull ShellProvider shellProvider) {
    final Action ret = new DocumentationAction(shellProvider);
    ret.setText("Documentation");
    ret.setDescription(DESCRIPTION);
    return ret;
  }

  public DocumentationAction(@NotNull ShellProvider shellProvider) {
    super(null, "https://docs.example/manual/", "Open Browser", shellProvider);
  }
}
