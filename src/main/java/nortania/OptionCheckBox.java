/*
 * A checkbox that expands or collapses a peer wrapping an attached control; the peer is a
 * CollapseAdapter built from the job's window placement. On each selection change the peer is
 * updated first, then every change listener runs in the order it was added.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Checkbox with a related control that follows the checkbox selection
 */
public class OptionCheckBox extends CheckBoxControl {
  final CollapsibleControl peer;
  private final List<Runnable> changeListeners = new ArrayList<>();


  public OptionCheckBox(@NotNull String label, @NotNull Composite parent, @NotNull SyncJob dep) {
    super(label, parent);
    WindowPlacement pp = dep.getPlacement();
    peer = new CollapseAdapter(this, pp);
  }


  @Override
  protected final void onSelectionChanged(boolean show) {
    // Listeners therefore see the peer already expanded or collapsed.
    peer.setExpanded(show);
    for (Runnable listener : changeListeners) {
      listener.run();
    }
  }


  public void addChangeListener(@NotNull Runnable listener) {
    changeListeners.add(listener);
  }


  public void attachControl(@NotNull Control paramControl) {
    peer.setControl(paramControl);
  }


  final boolean isChecked() {
    return isSelected();
  }
}
