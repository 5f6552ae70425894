package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Popup to search and invoke actions by name: a search field whose text the panel searches, and the list of matches
 * the panel paints; choosing a match closes the popup and runs the panel's runnable for it.
 */
public final class FindActionPopup extends Context {
  private final AbstractPanel panel;
  private final List<Object> matches = new ArrayList<>();
  private TextInput searchField;
  private Table list;
  private int searchCount;

  public FindActionPopup(@NotNull String id, @NotNull String title, @NotNull AbstractPanel panel, @NotNull ShellProvider parent) {
    super(SWT.DIALOG_TRIM | SWT.RESIZE, id, parent);
    this.panel = panel;
    setTitle(Messages.get(title));
  }

  @Override
  protected void layoutShell(@NotNull Shell shell) {
    searchField = TextInput.createSingleLine(null, shell);
    list = new Table(shell, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER);
    list.addListener(SWT.MeasureItem, event -> event.height = Math.max(event.height, event.gc.getFontMetrics().getHeight() + 4));
    list.addListener(SWT.EraseItem, event -> event.detail &= ~SWT.FOREGROUND);
    list.addListener(SWT.PaintItem, this::paintItem);
    list.addListener(SWT.DefaultSelection, event -> runSelected());

    Insets margins = DialogMetrics.getInstance().getScaledDialogInsets(shell);
    GridBuilder grid = GridBuilder.create(shell);
    grid.addFixedColumn(margins.left);
    int column = grid.addFillColumn();
    grid.addFixedColumn(margins.right);
    grid.addFixedRow(margins.top);
    grid.add(searchField, grid.addPreferredRow(), column);
    grid.addGapRow();
    grid.add(list, grid.addFillRow(), column);
    grid.addFixedRow(margins.bottom);

    searchField.getEditText().addListener(SWT.KeyDown, this::handleKey);
    searchField.getEditText().addListener(SWT.Modify, event -> search());
    searchField.getEditText().addListener(SWT.DefaultSelection, event -> runSelected());
    search();
  }

  private void handleKey(Event event) {
    int count = list.getItemCount();
    if (count == 0) {
      return;
    }
    int index = list.getSelectionIndex();
    if (event.keyCode == SWT.ARROW_DOWN) {
      index = Math.min(count - 1, index + 1);
    }
    else if (event.keyCode == SWT.ARROW_UP) {
      index = Math.max(0, index - 1);
    }
    else {
      return;
    }
    event.doit = false;
    list.setSelection(index);
  }

  private void search() {
    final int search = ++searchCount;
    final Display display = getShell().getDisplay();
    panel.search(searchField.getNonNullText(), new CompletionCallback() {
      @Override
      public void complete(@NotNull List items, @Nullable Object selected) {
        if (Display.getCurrent() == display) {
          showMatches(search, items, selected);
        }
        else {
          display.asyncExec(() -> showMatches(search, items, selected));
        }
      }

      @Override
      public void cancel() {
      }
    });
  }

  private void showMatches(int search, @NotNull List items, @Nullable Object selected) {
    if (search != searchCount || list.isDisposed()) {
      return;
    }
    matches.clear();
    matches.addAll(items);
    list.setItemCount(matches.size());
    list.clearAll();
    int index = selected != null ? matches.indexOf(selected) : -1;
    if (index < 0 && !matches.isEmpty()) {
      index = 0;
    }
    if (index >= 0) {
      list.setSelection(index);
    }
  }

  private void paintItem(Event event) {
    TableItem item = (TableItem) event.item;
    int index = list.indexOf(item);
    if (index < 0 || index >= matches.size()) {
      return;
    }
    boolean selected = (event.detail & SWT.SELECTED) != 0;
    Color foreground = list.getDisplay().getSystemColor(selected ? SWT.COLOR_LIST_SELECTION_TEXT : SWT.COLOR_LIST_FOREGROUND);
    Color background = list.getDisplay().getSystemColor(selected ? SWT.COLOR_LIST_SELECTION : SWT.COLOR_LIST_BACKGROUND);
    event.gc.setForeground(foreground);
    event.gc.setBackground(background);
    if (selected) {
      event.gc.fillRectangle(0, event.y, list.getClientArea().width, event.height);
    }
    int gap = Metrics.getDpiFactorOf(list) * 2;
    panel.paint(matches.get(index), event.x + gap, event.y, list.getClientArea().width - event.x - 2 * gap, event.height, gap,
                selected, foreground, background, event);
  }

  private void runSelected() {
    int index = list.getSelectionIndex();
    if (index < 0 || index >= matches.size()) {
      return;
    }
    Runnable runnable = panel.createRunnable(matches.get(index), searchField);
    if (runnable == null) {
      return;
    }
    closeDialog(0);
    runnable.run();
  }
}
