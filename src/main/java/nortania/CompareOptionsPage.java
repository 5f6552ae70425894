/*
 * Builds a two-tab settings page for comparison options and writes each control change straight
 * back to an OptionBinding. createPage returns an action whose initializer lambda builds both
 * tabs. createControls must run before editorChanged can match a source, because it assigns the
 * fields that editorChanged compares against. Sources that match none of them fall through to the
 * base settings page.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public class CompareOptionsPage extends TabSettingsPage {
  private final OptionBinding compareOptions;

  private TriStateCheckBox trimInnerLineCheckbox;
  private TriStateCheckBox splitCheckbox;
  private TriStateCheckBox coalesceCheckbox;
  private RadioGroupField innerLineCombo;

  @NotNull
  public static Action createPage(final EditorSettingsModel settingsModel, final OptionBinding options, @NotNull final ShellProvider parentContext) {
    final CompareOptionsPage page = new CompareOptionsPage(settingsModel, options);

    // Each tab gets its own child mnemonic assigner. The General tab is filled by the inherited
    // createControl, the Compare tab by this class's createControls.
    return new TextSettingsInitializer((mnemonicAssigner, parent) -> {
      final TabContainer container = TabContainer.create(parent);
      {
        final MnemonicAssigner assigner = mnemonicAssigner.createChild();
        page.createControl(assigner, container.addTab(OptionLabels.getGeneralLabel()));
      }

      {
        final MnemonicAssigner assigner = mnemonicAssigner.createChild();
        page.createControls(assigner, container.addTab(OptionLabels.getCompareLabel()));
      }

      return container.getControl();
    }, parentContext);
  }

  @NotNull
  public static Action createEditor(LinkedPair pair) {
    return new CompareEditorAdapter(pair);
  }

  protected CompareOptionsPage(final EditorSettingsModel settingsModel, OptionBinding compareOptions) {
    super(settingsModel);
    this.compareOptions = compareOptions;
  }

  @Override
  public void editorChanged(@NotNull final EditorBase source) {
    // The radio group sets the option, trim sets the checked flag, split sets the enabled flag and
    // coalesce sets the visible flag. createControls reads the same flags back as initial values.
    if (source == innerLineCombo) {
      final Object value = innerLineCombo.getSelectedValue();
      compareOptions.setOption((InnerLineComparisonType) value);
    } else if (source == trimInnerLineCheckbox) {
      compareOptions.setChecked(trimInnerLineCheckbox.isSelected());
    } else if (source == splitCheckbox) {
      compareOptions.setEnabled(splitCheckbox.isSelected());
    } else if (source == coalesceCheckbox) {
      compareOptions.setVisible(coalesceCheckbox.isSelected());
    } else {
      super.editorChanged(source);
    }
  }

  public void createControls(final MnemonicAssigner assigner, final Composite parent) {
    final Composite composite = WidgetFactory.createInheritingComposite(parent);

    innerLineCombo = new RadioGroupField(OptionLabels.getInnerLineComparisonLabel(), composite);
    for (InnerLineComparisonType type : InnerLineComparisonType.values()) {
      innerLineCombo.addOption(type.toString(), type);
    }
    // Each control is initialized from the binding before its listener is added.
    innerLineCombo.selectValue(compareOptions.getOption());
    innerLineCombo.addListener(this);

    splitCheckbox = new TriStateCheckBox("Split leading/trailing added or removed lines into separate blocks", composite);
    splitCheckbox.setSelected(compareOptions.isEnabled());
    splitCheckbox.addListener(this);

    coalesceCheckbox = new TriStateCheckBox("Coalesce nearby change blocks", composite);
    coalesceCheckbox.setSelected(compareOptions.isVisible());
    coalesceCheckbox.addListener(this);

    trimInnerLineCheckbox = new TriStateCheckBox(OptionLabels.getTrimInnerLineLabel(), composite);
    trimInnerLineCheckbox.setSelected(compareOptions.isChecked());
    trimInnerLineCheckbox.addListener(this);

    // Mnemonics and layout both follow the order inner-line, trim, split, coalesce, which differs
    // from the order the controls were created in.
    innerLineCombo.forEachButton(assigner);
    trimInnerLineCheckbox.attachTo(assigner);
    splitCheckbox.attachTo(assigner);
    coalesceCheckbox.attachTo(assigner);

    // The binder places the controls with a gap between each pair.
    final ControlBinder binder = ControlBinder.create(composite);
    binder.add(innerLineCombo);
    binder.addGap();
    binder.add(trimInnerLineCheckbox);
    binder.addGap();
    binder.add(splitCheckbox);
    binder.addGap();
    binder.add(coalesceCheckbox);
  }
}
