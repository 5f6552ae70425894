package nortania;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the enabled-state of dependent widgets in sync with one or more checkboxes or radio buttons
 * that act as switches. The dependent widgets are updated through {@link Rule}s.
 */
public abstract class WidgetEnabler implements StateListener, EditorListener {

  private static WidgetEnabler active;

  /**
   * The main controls of the checkboxes or radio buttons that act as switches.
   */
  private final List targets;

  /**
   * The rules that are applied whenever the switch state is updated.
   */
  private final List rules;

  /**
   * Controls added via {@link #addWidget(EditorBase)}; created lazily.
   */
  private List extraControls;

  /**
   * this method checks {@link #targets} for the activated value.
   */
  protected abstract boolean shouldEnable();

  /**
   * @return a rule that controls the enabled-state of the passed widget.
   */
  public static Rule forWidget(EditorBase target) {
    return forWidgetMode(target, true);
  }

  public static Rule forWidgetMode(EditorBase target, boolean invert) {
    return new EditorRule(target, invert, false);
  }

  /**
   * @return a rule that controls the enabled-state of the passed control.
   */
  public static Rule forControl(Control target) {
    return new ControlRule(target);
  }

  public static WidgetEnabler attachTo(TriStateCheckBox checkbox, Rule... targets) {
    ActiveItemCheck enabler =
            new ActiveItemCheck(Collections.singletonList(checkbox.getMainControl()), targets, checkbox);
    // subclasses read their own fields in shouldEnable(), so the first update runs after construction
    ((WidgetEnabler) enabler).update(false);
    checkbox.addHandler(enabler);
    checkbox.addListener(enabler);
    return enabler;
  }

  public static WidgetEnabler attachToEach(RadioOption2 button, Rule... targets) {
    return attachToList(Collections.singletonList(button), targets);
  }

  public static void setEnabledWith(@NotNull EditorBase target, boolean enabled,
                                    @NotNull EditorBase pattern) {
    setWidgetEnabled(target, enabled, pattern.getMainControl());
  }

  public static void setEnabledWithAll(@NotNull EditorBase target, boolean enabled,
                                       @NotNull EditorBase... pattern) {
    final List list = new ArrayList(pattern.length);
    for (EditorBase editorBase : pattern) {
      list.add(editorBase.getMainControl());
    }
    applyEnabled(target, enabled, false, list);
  }

  /**
   * Constructor.
   *
   * @param targets   the main controls of the switches
   * @param listeners the rules to apply on each update
   */
  WidgetEnabler(@NotNull List targets, Rule... listeners) {
    this.targets = targets;
    this.rules = Arrays.asList(listeners);
  }

  @Override
  public final void editorChanged(@NotNull EditorBase target) {
    update(true);
  }

  @Override
  public void onStateChanged() {
    update(false);
  }

  @NotNull
  public WidgetEnabler addWidget(@NotNull EditorBase target) {
    return addControl(target.getMainControl());
  }

  /**
   * @param editorChanged true if this is invoked after a value has changed.
   */
  private void update(boolean editorChanged) {
    if (isActive()) {
      // convenient place for a debugger breakpoint
      System.out.print("");
    }

    final boolean shouldEnable = shouldEnable();
    final List list = getEffectiveControls();

    for (Rule rule : (List<Rule>) rules) {
      rule.setSelected(shouldEnable, list);
    }

    if (!shouldEnable || !editorChanged) {
      return;
    }

    final boolean anyTargetShowing = anyTargetVisible();
    if (!anyTargetShowing) {
      return;
    }

    for (Rule rule : (List<Rule>) rules) {
      if (rule.isSelected()) {
        return;
      }
    }
    return;
  }

  @NotNull
  private WidgetEnabler addControl(@NotNull Control control) {
    if (extraControls == null) {
      extraControls = new ArrayList(2);
      if (targets.size() == 1) {
        extraControls.addAll(targets);
      }
    }

    extraControls.add(control);
    return this;
  }

  private List getEffectiveControls() {
    if (extraControls != null) {
      return extraControls;
    }
    return targets.size() == 1 ? targets : Collections.emptyList();
  }

  private boolean anyTargetVisible() {
    for (Control control : (List<Control>) targets) {
      if (isShowing(control)) {
        return true;
      }
    }
    return false;
  }

  private boolean isShowing(Control control) {
    do {
      if (control == null) {
        return true;
      }
      if (control instanceof Shell) {
        return true;
      }
      if (!control.getVisible()) {
        return false;
      }
      control = control.getParent();
    } while (true);
  }

  /**
   * For internal debugging.
   */
  private boolean isActive() {
    return active == this;
  }

  private static WidgetEnabler attachToList(List targets,
                                            Rule... targets2) {
    final List controls = new ArrayList();
    for (RadioOption2 target : (List<RadioOption2>) targets) {
      controls.add(target.getMainControl());
    }
    final AnyItemCheck enabler = new AnyItemCheck(controls, targets2, targets);
    ((WidgetEnabler) enabler).update(false);
    for (RadioOption2 target : (List<RadioOption2>) targets) {
      target.bindState(enabler);
      target.addListener(enabler);
    }
    return enabler;
  }

  static void setControlEnabled(@NotNull Control widget,
                                        boolean enabled, @NotNull List selectButtons) {
    SwtThreads.checkSwtThread();

    if (widget.isEnabled() == enabled) {
      return;
    }

    if (enabled) {
      widget.setEnabled(true);
      return;
    }

    if (!widget.isFocusControl() || selectButtons.isEmpty()) {
      widget.setEnabled(false);
      return;
    }

    // move the focus away before disabling the focused widget
    focusFallback(selectButtons);

    widget.setEnabled(false);
  }

  private static void setWidgetEnabled(@NotNull EditorBase target, boolean enabled,
                                       @NotNull Control control) {
    List list = Collections.singletonList(control);
    applyEnabled(target, enabled, false, list);
  }

  static void applyEnabled(@NotNull EditorBase target, boolean enabled,
                                   boolean changeVisibility, @NotNull List selectButtons) {
    SwtThreads.checkSwtThread();

    if (target.isEnabled() == enabled) {
      return;
    }

    if (enabled) {
      applyState(target, true, changeVisibility);
      return;
    }

    if (!isFocusWithin(target) || selectButtons.isEmpty()) {
      applyState(target, false, changeVisibility);
      return;
    }

    // move the focus away before disabling the focused editor
    focusFallback(selectButtons);

    applyState(target, false, changeVisibility);
  }

  /**
   * Focuses the first suitable radio button among the controls, if any.
   */
  private static void focusFallback(@NotNull List controls) {
    final Control control = findFocusButton(controls);
    if (control == null) {
      return;
    }
    control.setFocus();
  }

  @Nullable
  private static Control findFocusButton(@NotNull List controls) {
    for (Control control : (List<Control>) controls) {
      if (!control.isEnabled()) {
        continue;
      }
      if (!(control instanceof Button)) {
        continue;
      }
      final Button button = (Button) control;
      if (Metrics.isFullyVisible(control) && (button.getStyle() & SWT.RADIO) != 0) {
        return button;
      }
    }
    return null;
  }

  private static boolean isFocusWithin(EditorBase target) {
    Control focusWidget = Display.getCurrent().getFocusControl();

    if (target instanceof RadioGroupField) {
      RadioGroupField goe = (RadioGroupField) target;
      for (Control radioButton : (List<Control>) goe.getButtons()) {
        if (radioButton == focusWidget) {
          return true;
        }
      }
      return false;
    }

    Control widget = target.getMainControl();
    while (focusWidget != null) {
      if (widget == focusWidget) {
        return true;
      }
      focusWidget = focusWidget.getParent();
    }
    return false;
  }

  private static void applyState(EditorBase target, boolean enabled, boolean changeVisibility) {
    target.setEnabled(enabled);

    if (changeVisibility) {
      target.setVisible3(enabled);
    }
  }
}
