/*
 * Builds a resizable dialog with a filter field, a one-column table of properties and a wrapping
 * description label beneath it. createContent wires the table to an edit action, to a reset action
 * bound to its shortcut and to a copy-key action, all acting on the table selection. A selection
 * change shows the selected property's description. The properties sit in an observable list whose
 * listener reruns the filter and refreshes the description, so edits and resets show up at once.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog listing the low-level properties in a filterable table; a property is edited, reset to its default or
 * its key copied. Changes are stored right away and take effect after a restart.
 */
public final class SystemPropertiesDialog extends ActionDialog {
  final ObservableList properties;
  final ShellProvider parent;
  private Label descriptionLabel;

  public SystemPropertiesDialog(@NotNull List<SystemProperty> properties, @NotNull ShellProvider shellProvider) {
    super(SWT.DIALOG_TRIM | SWT.RESIZE, "scProperties", shellProvider);
    this.properties = new ObservableList(properties);
    this.parent = getShellProvider();
    setTitle("System Properties");
  }

  @Override
  protected @NotNull Control createContent(@NotNull Composite parentComposite) {
    final Composite content = WidgetFactory.createInheritingComposite(parentComposite);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    content.setLayout(layout);

    final SearchPanel2 searchPanel = SearchPanel2.create();
    final Control searchField = (Control)searchPanel.createPanelDefault("Filter", content).first;
    searchField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    final EditorTable table = new EditorTable(true, content);
    table.addColumn(new PropertyLabelProvider(this, "Property"));
    // The second value is 600 scaled by the DPI factor, for example 1200 at a factor of 2.
    table.setPreferredSize(15, 600 * Metrics.getDpiFactorOf(content));
    table.updateLayout();
    table.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    descriptionLabel = WidgetFactory.createLabelWithStyle("", SWT.LEFT | SWT.WRAP, content);
    final GridData descriptionData = new GridData(SWT.FILL, SWT.TOP, true, false);
    // Gives the label the height of three table rows, so its height stays fixed as descriptions of
    // different lengths are shown.
    descriptionData.heightHint = 3 * table.getTable().getItemHeight();
    descriptionLabel.setLayoutData(descriptionData);

    final EditableListModel model = new EditableListModel(new ViewerListBinder(table), new PropertyTaskSource(this));
    final ViewSelection selection = ViewSelection.forViewer(table);
    final EditablePropertyFilter editAction = new EditablePropertyFilter(this, selection, model);
    final ResetPropertiesAction resetAction = new ResetPropertiesAction(this, selection);
    final CopyKeyAction copyKeyAction = new CopyKeyAction(this, selection);
    table.setAction(editAction);
    table.bindShortcut(resetAction, resetAction.getShortcut());
    table.setMenuFiller(menu -> {
      menu.addDefaultItem(editAction);
      menu.addItem(resetAction);
      menu.addItem(copyKeyAction);
    });
    table.addSelectionListener(() -> showDescription((SystemProperty)table.getSelectedItem()));

    final PropertyFilter filter = new PropertyFilter(this, searchPanel, table, null);
    properties.addListener(() -> {
      // Reapplies the filter after the list changes, then refreshes the description because the
      // selected row's property may have changed.
      filter.assertTrue(false);
      showDescription((SystemProperty)table.getSelectedItem());
    });
    // Runs the filter once at the start so the table is filled when the content is first shown.
    filter.assertTrue(false);
    return content;
  }

  @Override
  protected void addButtons(@NotNull ButtonBarBuilder builder) {
    // The only button is Close, registered as the cancel button; there is no confirm step because
    // changes are stored as they are made.
    final Button close = builder.createButton(new DialogAction(this, Messages.get("Close"), -1), ButtonType.CANCEL);
    addCancelButton(close);
  }

  private void showDescription(SystemProperty property) {
    // Selection or list events can arrive after the dialog is closed, and the disposed label must
    // not be touched.
    if (descriptionLabel.isDisposed()) {
      return;
    }
    descriptionLabel.setText(property != null ? property.getDescription() : "");
  }
}
