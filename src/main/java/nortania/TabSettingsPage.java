/*
 * Builds a settings page with a tab size slider and a whitespace mode choice. Each control's
 * initial value comes from the model, and the page listens to both, so user edits flow back
 * through editorChanged into the model. createPage wires that model to persist into a
 * ComparisonGroup.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class TabSettingsPage implements EditorListener {
  private final EditorSettingsModel settings;

  private TabSizeSlider tabSizeSlider;
  private RadioGroupField whitespacesCombo;

  public static TextSettingsInitializer createPage(@NotNull ComparisonGroup group, @NotNull EditorSettings2 editorSettings, @NotNull ShellProvider shellProvider) {
    final TabSettingsPage tabPage = new TabSettingsPage(new PersistingEditorSettings(editorSettings, group));
    // The controls are built only when the initializer invokes the lambda, so the slider and radio
    // group fields stay null until then.
    return new TextSettingsInitializer((buttonVisitor, parent) -> tabPage.createControl(buttonVisitor, parent), shellProvider);
  }

  @NotNull
  public static Action createAction(LinkedPair item) {
    return new ActionAdapter(item);
  }

  protected TabSettingsPage(EditorSettingsModel model) {
    this.settings = model;
  }

  @Override
  public void editorChanged(@NotNull EditorBase sender) {
    // Dispatches by identity on the sender; the whitespace value is the Integer attached to the
    // selected option.
    if (sender == tabSizeSlider) {
      settings.setTabSize(tabSizeSlider.getValue());
    } else if (sender == whitespacesCombo) {
      settings.setWhitespaces(((Integer)whitespacesCombo.getSelectedValue()).intValue());
    }
  }

  @NotNull
  public Control createControl(MnemonicAssigner gravity, Composite parent) {
    final Composite container = WidgetFactory.createInheritingComposite(parent);
    
    tabSizeSlider = new TabSizeSlider(SettingsLabels.getTabSizeLabel(), container);
    tabSizeSlider.setValue(settings.getTabSize());
    tabSizeSlider.addListener(this);

    whitespacesCombo = new RadioGroupField(SettingsLabels.getShowWhitespacesLabel(), Equivalence.EQUALS, container);
    // Option values 0, 1 and 2 are exactly the range EditorSettings2.setWhitespaces accepts.
    whitespacesCombo.addOption("None", Integer.valueOf(0));
    whitespacesCombo.addOption("All", Integer.valueOf(1));
    whitespacesCombo.addOption("Trailing, in selection and changed blocks", Integer.valueOf(2));
    whitespacesCombo.selectValue(Integer.valueOf(settings.getWhitespaces()));
    whitespacesCombo.addListener(this);

    tabSizeSlider.assignMnemonics(gravity);
    whitespacesCombo.forEachButton(gravity);
    
    final ControlBinder gridAdapter = ControlBinder.create(container);
    gridAdapter.add(tabSizeSlider);
    gridAdapter.addLargeGap();
    gridAdapter.add(whitespacesCombo);
    return container;
  }
}
