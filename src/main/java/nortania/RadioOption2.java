package nortania;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A radio button which belongs to a {@link ButtonGroup}. */
public class RadioOption2 extends EditorBase {


  private final StateChangeNotifier stateHolder = new StateChangeNotifier();
  private final String label;
  private final ButtonGroup group;
  private final Button radioButton;
  private final Control control;
  private boolean updating;


  /**
   * When {@code enabled} is set, all buttons are enabled.
   * When {@code enabled} is not set, all buttons get disabled, the
   * non-selected ones first and the {@linkplain #isSelected() selected one} last.
   */
  public static void selectOnly(final boolean enabled, RadioOption2... section) {
    if(enabled) {
      for(RadioOption2 state: section) {
        state.setEnabled(true);
      }
    }
    else {
      // disable all non-selected buttons:
      for(RadioOption2 state: section) {
        if(!state.isSelected()) state.setEnabled(false);
      }
      // disable the selected button last
      for(RadioOption2 state: section) {
        if(state.isSelected()) state.setEnabled(false);
      }
    }
  }

  /**
   * @param labelText
   *   This is the caption, which is written behind the Button.
   */
  public RadioOption2(@NotNull String labelText, @NotNull ButtonGroup group, @NotNull Composite parent){
    this(labelText, group, LabelledControlWrapper.NO_OP, parent);
  }

  public RadioOption2(@NotNull String labelText, @NotNull ButtonGroup group, @NotNull ControlWrapper wrapper, @NotNull Composite parent){
    this.label = labelText;
    this.group = group;

    radioButton = WidgetFactory.createRadioButton(labelText, group, wrapper.wrapComposite(parent));

    this.attachTo(this, radioButton);
    control = wrapper.wrapControl(radioButton);
    group.addChangeListener(() -> {
      if(radioButton.getSelection()) {
        Shell shell = radioButton.getShell();
        Action.getUserActionLog().log(Log2.getLogger("q.radioButton"), "radio button '"+label+"' selected in "+Debug.dump(shell));
      }
      this.flushChanges();
    });

  }

  /** Returns {@code null}, use {@link #getMainControl()} instead. */
  @Override public @Nullable Control getControl(){
    return null;
  }

  @Override public @NotNull Control getMainControl(){
    return control;
  }


  /** {@inheritDoc} */
  @Override protected void onEnabledChanged(){
    this.stateHolder.setEnabledAndNotify(this.radioButton, isEnabled());
  }

  /** This method adds this button to the specified {@link MnemonicAssigner Assigner}.
   * @param assigner The Assigner to bind to
   */
  public void addTo(@NotNull MnemonicAssigner assigner){
    assigner.addButton(this.radioButton);
  }

  /** {@inheritDoc} */
  @Override protected void flushChanges() {
    // select() is ignored while the changes are flushed
    updating = true;
    try {
      super.flushChanges();
    } finally {
      updating = false;
    }
  }

  public boolean isSelected() {
    return radioButton.getSelection();
  }

  public void select() {
    if(updating) return;
    group.select(radioButton);
  }

  void bindState(@NotNull StateListener b) {
    stateHolder.addListener(b);
  }
}
