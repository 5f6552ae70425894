/*
 * Builds a settings panel that lists each action with its stored shortcut and a pending one.
 * Pending shortcuts are kept in changedShortcuts, keyed by action id. createControl seeds that map
 * from the bindings store and fills the table through a filter tied to the search field. It also
 * wires the shortcut field and the Remove and Default buttons to setShortcut, which edits the
 * pending value of the selected row. reset writes all pending values back to the store in one
 * call, and does nothing before createControl has seeded the map.
 */
package nortania;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keyboard shortcut settings: a filterable table of the actions with their current and changed shortcuts; a key
 * pressed in the shortcut field becomes the new shortcut of the selected action.
 */
public final class KeyboardShortcutsPanel {
  /**
   * Raw map from ResourceKey action ids to ActionInfo; its keys decide which rows the table gets.
   */
  private final Map actions;
  private final Lookup defaults;
  private final ValueStore bindings;
  private final ShellProvider shellProvider;

  /**
   * Pending shortcut per action id; a null value means the shortcut was removed.
   */
  final Map<ResourceKey, Shortcut> changedShortcuts = new HashMap<>();
  EditorTable shortcutTable;
  private Text shortcutField;

  public KeyboardShortcutsPanel(@NotNull Map actions, @NotNull Lookup defaults, @NotNull ValueStore bindings,
                                @NotNull ShellProvider shellProvider) {
    this.actions = actions;
    this.defaults = defaults;
    this.bindings = bindings;
    this.shellProvider = shellProvider;
  }

  @NotNull
  public Composite createControl(@NotNull Composite parent) {
    final Composite content = WidgetFactory.createInheritingComposite(parent);
    content.setLayout(new GridLayout(3, false));

    final SearchPanel2 searchPanel = SearchPanel2.create();
    final Control searchField = (Control)searchPanel.createPanelDefault("Filter", content).first;
    searchField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

    shortcutTable = new EditorTable(false, content);
    shortcutTable.addColumn(new InfoLabelProvider(this, "Action"));
    shortcutTable.addColumn(new CurrentValueLabelProvider(this, "Shortcut"));
    shortcutTable.addColumn(new ChangedValueLabelProvider(this, "New Shortcut"));
    // The preferred height scales 500 by the DPI factor of the content.
    shortcutTable.setPreferredSize(15, 500 * Metrics.getDpiFactorOf(content));
    shortcutTable.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
    shortcutTable.updateLayout();

    final List<ActionEntry2> entries = new ArrayList<>();
    for (Object key : actions.keySet()) {
      final ResourceKey actionId = (ResourceKey)key;
      final Shortcut current = bindings.getValue(actionId);
      entries.add(new ActionEntry2(actionId, (ActionInfo)actions.get(actionId), current));
      // Seeding with the stored binding means actions the user never touched are written back with
      // their current shortcut.
      changedShortcuts.put(actionId, current);
    }
    final FilteredItemsFilter filter = new FilteredItemsFilter(this, searchPanel, shortcutTable, null);
    filter.setFilteredItems(entries);
    filter.assertTrue(false); // fills the table now, as SystemPropertiesDialog does

    final Label label = new Label(content, SWT.NONE);
    label.setText("Press shortcut:");
    shortcutField = new Text(content, SWT.BORDER | SWT.READ_ONLY);
    shortcutField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Composite buttons = WidgetFactory.createInheritingComposite(content);
    buttons.setLayout(new GridLayout(2, true));
    final Button removeButton = new Button(buttons, SWT.PUSH);
    removeButton.setText("Remove");
    final Button defaultButton = new Button(buttons, SWT.PUSH);
    defaultButton.setText("Default");

    // Every key press is swallowed. Tab is let through for focus movement, and a modifier pressed
    // alone is ignored, so pressing Ctrl and then Ctrl+S records only Ctrl+S.
    shortcutField.addListener(SWT.KeyDown, event -> {
      event.doit = false;
      if (event.keyCode == SWT.TAB || isModifier(event.keyCode)) {
        if (event.keyCode == SWT.TAB) {
          event.doit = true;
        }
        return;
      }
      // Only the modifier bits of the state mask are kept, combined with the pressed key code.
      setShortcut(Shortcut.of(event.stateMask & SWT.MODIFIER_MASK, event.keyCode));
    });
    // Cancelling every traversal except Tab forward and backward lets keys such as Escape or
    // Return arrive at the KeyDown handler and be recorded, instead of moving focus or closing the
    // dialog.
    shortcutField.addListener(SWT.Traverse, event -> {
      if (event.detail != SWT.TRAVERSE_TAB_NEXT && event.detail != SWT.TRAVERSE_TAB_PREVIOUS) {
        event.doit = false;
      }
    });
    // Remove stores null as the pending value, meaning no shortcut.
    removeButton.addListener(SWT.Selection, event -> setShortcut(null));
    defaultButton.addListener(SWT.Selection, event -> {
      final ActionEntry2 entry = getSelectedEntry();
      if (entry != null) {
        // The pending value is replaced with the value that the defaults lookup holds for the
        // selected action.
        setShortcut((Shortcut)defaults.get(entry.getActionId()));
      }
    });
    shortcutTable.addSelectionListener(this::showSelected);
    return content;
  }

  /** Stores the shortcuts as changed in the table. */
  public void reset() {
    // The write is skipped when nothing was seeded. The copy means that edits made afterwards do
    // not change the map handed to the store.
    if (!changedShortcuts.isEmpty()) {
      bindings.setValues(new HashMap<>(changedShortcuts));
    }
  }

  @Nullable
  private ActionEntry2 getSelectedEntry() {
    return (ActionEntry2)shortcutTable.getSelectedItem();
  }

  private void showSelected() {
    final ActionEntry2 entry = getSelectedEntry();
    // Ignores selection events without a selected row, or after the field has been disposed.
    if (entry == null || shortcutField.isDisposed()) {
      return;
    }
    final Shortcut shortcut = changedShortcuts.get(entry.getActionId());
    shortcutField.setText(shortcut != null ? shortcut.getText() : "");
  }

  private void setShortcut(@Nullable Shortcut shortcut) {
    final ActionEntry2 entry = getSelectedEntry();
    // Key presses and button clicks without a selected row are ignored.
    if (entry == null) {
      return;
    }
    changedShortcuts.put(entry.getActionId(), shortcut);
    shortcutField.setText(shortcut != null ? shortcut.getText() : "");
    new RefreshAction3(this).run();
  }

  private static boolean isModifier(int keyCode) {
    // A key code counts as a modifier only when it has modifier bits and nothing else: SWT.CTRL
    // alone qualifies, but a character key does not.
    return (keyCode & SWT.MODIFIER_MASK) != 0 && (keyCode & ~SWT.MODIFIER_MASK) == 0;
  }
}
