package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Builds an action bar: a row of buttons for the bound actions of {@link ActionList}s, stretches taking the free space.
 */
public final class ActionBarBuilder {
  private final Composite bar;

  private ActionBarBuilder(@NotNull Composite bar) {
    this.bar = bar;
  }

  @NotNull
  public static Control buildInShell(@NotNull ActionList actions, @NotNull ActionRegistry2 bindings, @NotNull Shell shell) {
    final EntryList entries = new EntryList();
    for (ActionList.Entry entry : actions.getEntries()) {
      if (entry.key == null) {
        entries.addStretch(!entry.visible);
      }
      else {
        entries.appendAction(entry.key);
      }
    }
    return ContentHost.buildInShell(entries, bindings, shell);
  }

  /**
   * Appends the bound actions of {@code actions} to the bar; ids without a bound action are skipped.
   */
  public void buildWith(@NotNull ActionList actions, @NotNull ActionRegistry2 bindings) {
    final GridLayout layout = (GridLayout)bar.getLayout();
    for (ActionList.Entry entry : actions.getEntries()) {
      final Control control;
      if (entry.key == null) {
        control = new Label(bar, entry.visible ? SWT.SEPARATOR | SWT.VERTICAL : SWT.NONE);
        control.setLayoutData(new GridData(SWT.END, SWT.FILL, true, false));
      }
      else {
        final Action action = bindings.getAction(entry.key);
        if (action == null) {
          continue;
        }
        control = ActionControls.createRegisteredButton(action, bar);
        control.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
      }
      layout.numColumns++;
    }
    bar.layout(true);
  }
}
