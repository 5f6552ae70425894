/*
 * Dialog showing a tree of pages under a search field on the left and the selected page with its
 * translated title on the right. buildHeader runs after the tree and page host exist, so cards can
 * be added there; each becomes a CardItem stored on its tree row under "card", while itemsByKey
 * maps its control back to that row. Selecting a row shows its card, and the host showing a card
 * selects its row. On close the selected row's text is stored, and on the next build a card whose
 * title equals it becomes the first one shown.
 */
package nortania;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TreePage extends ActionDialog {

  /**
   * Raw map from each card's control to its TreeItem, read by the page host's card listener.
   */
  final Map itemsByKey = new HashMap<>();
  private final SearchPanel2 search = SearchPanel2.create();
  private final ValueHolder selectionStore;
  Tree tree;
  private CardComposite pageHost;
  private Label titleLabel;
  /**
   * Card to show once content exists: the first added, or the one matching the stored selection;
   * cleared after it is shown.
   */
  private CardItem defaultCard;

  protected abstract void buildHeader(@NotNull Composite panel);

  protected TreePage(int style, @NotNull String title, @NotNull ValueHolder selectionStore, @NotNull ShellProvider shellProvider) {
    super(style, title, shellProvider);
    this.selectionStore = selectionStore;
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite parent) {
    Composite panel = WidgetFactory.createInheritingComposite(parent);

    Control searchPanel = search.createField("Search", panel);
    search.installTextListener();

    tree = new Tree(panel, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
    SwtThreads.getDisposer().register(tree);

    pageHost = new CardComposite(panel);
    // Runs after the tree exists, so cards added here can create their rows.
    buildHeader(pageHost);

    for (TreeColumn column : tree.getColumns()) column.pack();

    Listener listener = event -> {
      if (event.type == SWT.EraseItem) {
        Metrics.paintSelectionForeground(event);
        Metrics.paintSelectionBackground(event);

        if (Platform2.isLinux()) {
          // leave only the foreground to the native drawing
          event.detail &= SWT.FOREGROUND;
        }

      } else if (event.type == SWT.Selection) {
        // Only a single selected row shows its card.
        TreeItem item = getSelectedItem();
        if (item != null) {
          CardItem card = getCard(item);
          showCard(card);
        }
      }
    };
    tree.addListener(SWT.Selection, listener);

    // Custom selection painting is installed only when the theme defines a selection background
    // and not on Windows 10.
    if (ThemeSupport.getThemeColor(Metrics.selectionBackgroundKey(true), tree) != null) {
      if (!Platform2.isWindows10()) {
        tree.addListener(SWT.EraseItem, listener);
      }
    }

    titleLabel = WidgetFactory.createTextLabel("Page title", panel);
    titleLabel.setFont(SwtThreads.getDisposer().getFont());

    // Keeps the tree in step when the host shows a card: requireNonNull fails for a control not
    // added through addCard, and the tree scrolls only when the selection actually changed.
    pageHost.setCardListener((Control card) -> {
      TreeItem item = (TreeItem) Check.requireNonNull((TreeItem) itemsByKey.get(card));
      if (selectItem(item)) {
        tree.showItem(item);
      }
    });

    // Shown here rather than in resolveCard because titleLabel is only created after buildHeader,
    // where cards may be added.
    if (defaultCard != null) {
      showCard(defaultCard);

      defaultCard = null;
    }

    GridBuilder leftGrid = new GridBuilder(panel);
    // first row
    leftGrid.addFillColumn();
    leftGrid.add(searchPanel, leftGrid.addPreferredRow(), 0);
    leftGrid.addGapRow();
    // second row
    leftGrid.add(tree, leftGrid.addFillRow(), 0);

    // layout
    GridBuilder grid = GridBuilder.create(panel);
    grid.addPreferredColumn();
    grid.addGapColumn();
    grid.addFillColumn();
    grid.addPreferredRow();
    grid.addFixedRow(6);
    grid.addFillRow();
    grid.add(leftGrid, 0, 0, 3, 1);
    grid.add(titleLabel, 0, 2);
    grid.add(pageHost, 2, 2);

    FocusOnActivate focusOnActivate = new FocusOnActivate(this, searchPanel);
    // Primary modifier plus F focuses the search field within this shell.
    ShortcutManager.bind(focusOnActivate, Shortcut.of(KeyModifiers.primaryModifier, 'F'), parent.getShell());

    TreeFilter filter = new TreeFilter(this, parent.getDisplay());
    // Filtering runs when Enter is pressed in the search field, using the trimmed text.
    search.addEnterListener(() -> filter.accept(search.getTrimmedText()));
    return panel;
  }

  @Override
  protected void focusDefaultButton() {
    // macOS focuses the tree; elsewhere the visible page control, which must exist.
    Metrics.setFocusIfNeeded(Platform2.isMac() ?
    tree :
    (Control) Check.requireNonNull(pageHost.getVisibleControl()));
  }

  @Override
  protected void onClose(int result) {
    TreeItem item = getSelectedItem();
    if (item != null) {
      // Stores the row's displayed text, which resolveCard compares with card titles on the next
      // build.
      selectionStore.getAndSet(item.getText());
    }

    super.onClose(result);
  }

  @NotNull
  protected final CardItem addCard(
    @NotNull Card widgetCreator, @Nullable CardItem parent, @NotNull Composite child
  ) {
    // Creates the control, lets populate fill a fresh mnemonic assigner, applies it, and only then
    // adds the tree row.
    Control control = widgetCreator.createControl(child);

    MnemonicAssigner mnemonicAssigner = MnemonicAssigner.create();
    widgetCreator.populate(mnemonicAssigner);
    mnemonicAssigner.assign();

    CardItem card = resolveCard(control, widgetCreator.getTitle(), parent);
    card.card = widgetCreator;
    return card;
  }

  /**
   * Hook run each time a card that has a Card is shown; does nothing by default.
   */
  protected void configureCard(@NotNull Card target) {
  }

  @NotNull
  private CardItem resolveCard(
    @NotNull Control control, @NotNull String title, @Nullable CardItem parent
  ) {
    CardItem card = createCardItem(control, title, parent);
    // The first card added is the default unless a later one's title matches the stored selection.
    if (defaultCard == null) {
      defaultCard = card;
    }

    String lastValue = (String) selectionStore.get();
    if (lastValue != null && Objects.equals(lastValue, card.getTitle())) {
      defaultCard = card;
    }

    return card;
  }

  private void showCard(CardItem card) {
    Control control = card.control;
    if (control == null) {
      return;
    }

    // Programmatic setSelection raises no SWT.Selection event, so this does not loop back into
    // showCard.
    selectItem(card.treeItem);
    pageHost.showControl(control);
    titleLabel.setText(Translations.translateRequired(card.getTitle(), UiComponentType.cardLabel, tree));

    if (card.card != null) {
      configureCard(card.card);
    }
  }

  private boolean selectItem(TreeItem item) {
    TreeItem[] selection = tree.getSelection();
    // Returns false when the item is already the sole selection, letting callers skip scrolling.
    if (selection.length == 1 && selection[0] == item) {
      return false;
    }

    tree.setSelection(item);
    return true;
  }

  @Nullable
  private TreeItem getSelectedItem() {
    TreeItem[] selection = tree.getSelection();
    return selection.length == 1 ? selection[0] : null;
  }

  private CardItem createCardItem(
    Control control, String title, @Nullable CardItem parent
  ) {
    TreeItem item;
    if (parent != null) {
      TreeItem parentItem = parent.treeItem;
      item = new TreeItem(parentItem, 0);

      // Expands a parent as soon as it gets its first child.
      if (parentItem.getItemCount() == 1) {
        parentItem.setExpanded(true);
      }
    } else {
      item = new TreeItem(tree, 0);
    }

    item.setText(Translations.translateRequired(title, UiComponentType.cardLabel, tree));
    CardItem card = new CardItem(control, title, item);
    item.setData("card", card);

    // Keyed by the page control, the same object the host's card listener receives.
    itemsByKey.put(card.control, item);
    return card;
  }

  final CardItem getCard(TreeItem compoundValue) {
    return (CardItem) compoundValue.getData("card");
  }

}
