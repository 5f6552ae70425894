/*
 * Runs the dialog's search for the next match in the editor, building the search from the dialog
 * first if none is available yet.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/** Find/replace dialog action searching the next match in the editor. */
final class ReplaceAction extends Action {
  private final TextReplaceDialog dialog;
  private final TextView editor;

  ReplaceAction(@NotNull TextReplaceDialog dialog, @NotNull String name, @NotNull TextView editor) {
    super(name);
    this.dialog = dialog;
    this.editor = editor;
  }

  @Override
  protected void execute() {
    SearchEngine search = dialog.getSearch();
    if (search == null) {
      search = dialog.buildSearch();
      // A null from buildSearch means no search could be built, so the action does nothing.
      if (search == null) {
        return;
      }
      // The built search is stored in the dialog before it is used.
      dialog.cachedSearch.getAndSet(search);
    }
    search.findNext(editor);
  }
}
