/*
 * Opens the find dialog for an editor pane, and repeats its last search forward or backward
 * through the find-next and find-previous actions. Only the most recently opened dialog is
 * remembered, and its search engine performs the repeats.
 */
package nortania;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Find, find-next and find-previous for the current editor; the latter two repeat the last search of the find dialog. */
final class SearchActions {
  private final Supplier<EditablePane> editor;
  private final SearchContext searchContext;
  private final ShellProvider shellProvider;
  private final Action findNext;
  private final Action findPrevious;
  @Nullable private TextReplaceDialog lastDialog;

  SearchActions(@NotNull Supplier<EditablePane> editor, @NotNull SearchContext searchContext, @NotNull ShellProvider shellProvider) {
    this.editor = editor;
    this.searchContext = searchContext;
    this.shellProvider = shellProvider;
    findNext = Action.create(Messages.get("Find Next"), () -> repeatSearch(true));
    findPrevious = Action.create(Messages.get("Find Previous"), () -> repeatSearch(false));
  }

  void apply(@NotNull EditablePane pane) {
    TextReplaceDialog dialog = new TextReplaceDialog(false, pane, searchContext, shellProvider);
    // Replaces any earlier dialog, so repeats follow the newest search.
    lastDialog = dialog;
    dialog.open(JobCallback.NOOP);
  }

  @NotNull
  Action getFirst() {
    return findNext;
  }

  @NotNull
  Action getSecond() {
    return findPrevious;
  }

  /**
   * If the supplier gives no pane, nothing happens. If there is no dialog yet, or the dialog has
   * no search, the find dialog opens instead of repeating.
   */
  private void repeatSearch(boolean forward) {
    EditablePane pane = editor.get();
    if (pane == null) {
      return;
    }
    SearchEngine search = lastDialog != null ? lastDialog.getSearch() : null;
    if (search == null) {
      apply(pane);
    } else if (forward) {
      search.findNext(pane);
    } else {
      search.findPrevious(pane);
    }
  }
}
