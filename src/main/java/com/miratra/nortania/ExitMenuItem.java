/*
 * Menu action labelled Exit that, when executed, calls exitApplication on the FrameManager given
 * at construction.
 */
package com.miratra.nortania;

import org.jetbrains.annotations.NotNull;

import nortania.Action;
import nortania.FrameManager;

public final class ExitMenuItem extends Action {

  private final FrameManager app;

  public ExitMenuItem(@NotNull FrameManager app) {
    this.app = app;

    setText("Exit");
    setDescription("Exit NortaNia");
  }

  @Override
  protected void execute() {
    app.exitApplication();
  }
}
