/*
 * Lets the user turn the smart caret navigation setting on or off with one check box, read from
 * and written back to the EditorSettings it gets. createControl must run first because it creates
 * the check box that applyStyle and saveToSettings use.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Panel of the text editor settings for the editing behaviour (caret navigation).
 */
public final class EditorOptionsPanel {
  private final EditorSettings settings;
  private TriStateCheckBox smartNavigationCheck;

  public EditorOptionsPanel(@NotNull EditorSettings settings) {
    this.settings = settings;
  }

  @NotNull
  public Control createControl(@NotNull Composite parent) {
    final Composite group = WidgetFactory.createInheritingComposite(parent);
    smartNavigationCheck = new TriStateCheckBox("Stop caret at line start and end on Left/Right", group);
    // The box starts from the stored value; nothing is written until saveToSettings runs.
    smartNavigationCheck.setSelected(settings.isSmartNavigation());
    BorderManager.create(group).add(smartNavigationCheck);
    return group;
  }

  public void applyStyle(@NotNull MnemonicAssigner assigner) {
    smartNavigationCheck.attachTo(assigner);
  }

  public void saveToSettings() {
    settings.setSmartNavigation(smartNavigationCheck.isSelected());
  }
}
