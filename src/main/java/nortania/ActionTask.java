package nortania;

import org.jetbrains.annotations.NotNull;

/** Task run over a set of compare panels after a change was taken; the panels' lines are refreshed afterwards. */
public abstract class ActionTask {
  @NotNull
  private final PropertyTree2[] panels;

  protected ActionTask(@NotNull PropertyTree2... panels) {
    this.panels = panels;
  }

  protected abstract void execute();

  public final void run() {
    execute();
    for (PropertyTree2 panel : panels) {
      if (!panel.isDisposed()) {
        panel.refreshLines(true);
      }
    }
  }
}
