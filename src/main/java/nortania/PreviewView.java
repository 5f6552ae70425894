package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Sections view of a directory compare, restarted (recompared) after its profile settings changed.
 */
public final class PreviewView {
  private final ProfileSelectionView view;

  public PreviewView(@NotNull ProfileSelectionView view) {
    this.view = view;
  }

  @NotNull
  public ProfileSelectionView getView() {
    return view;
  }

  public void restart() {
    view.refresh();
  }
}
