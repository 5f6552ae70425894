package nortania;

import org.eclipse.swt.widgets.Text;

class TextInsertion extends Action {

  private final String insertion;
  private final int selectionStart;
  private final int selectionEnd;
  final SnippetField owner;

  /** Places the cursor after the inserted text. */
  protected TextInsertion(SnippetField owner, String name, String insertion) {
    this(owner, name, insertion, insertion.length(), insertion.length());
  }

  /**
   * @param selectionStart
   *   A start offset for the selection inside of {@code insertion} of this action. Must
   *   be non-negative and not greater than the length of {@code insertion}.
   * @param selectionEnd
   *   An end offset for the selection inside of {@code insertion} of this action. Must
   *   be within the range of {@code insertion}. May not be smaller than
   *   {@code selectionStart}.
   */
  protected TextInsertion(SnippetField owner, String name, String insertion, int selectionStart, int selectionEnd) {
    this.owner = owner;
    Check.assertTrue(MathUtils.isInRange(0L, selectionStart, insertion.length()));
    Check.assertTrue(MathUtils.isInRange((long)selectionStart, (long)selectionEnd, (long)insertion.length()));
    this.setText(name);
    this.setDescription("");
    this.insertion = insertion;
    this.selectionStart = selectionStart;
    this.selectionEnd = selectionEnd;
  }

  @Override protected void execute() {
    owner.focusState.restoreSelection();
    final Text text = ((TextInput)owner.host).getEditText();
    final int x = text.getSelection().x;
    text.insert(insertion);
    text.setSelection(x + selectionStart, x + selectionEnd);
    Metrics.focusLater(text);
  }
}
