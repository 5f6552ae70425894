/*
 * Offers variable completions for the external tool parameter field, drawing candidates from the
 * editor's completionVariables.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

class VariableCompletionProvider2 extends VariableCompletionProvider
{
  final ExternalFileStarterEditor editor;

  VariableCompletionProvider2(final ExternalFileStarterEditor editor)
  {
    this.editor = editor;
  }

  @Override
  protected void addDefaultCompletions(final EditorTable v)
  {
    addCompletion(0, false, v);
    addCompletion(1, false, v);
  }

  @Override
  @Nullable
  protected Pair2 findVariable(final String startsWith)
  {
    // No variables yet means no proposals. Otherwise each non-null variable whose escaped label
    // starts with the typed prefix becomes a proposal, and when nothing matches the result is
    // null.
    if(editor.completionVariables == null)
      return null;

    final List items = new ArrayList();
    for(final Iterator j = editor.completionVariables.iterator(); j.hasNext(); )
    {
      final LabeledValue v = (LabeledValue)j.next();
      if(v == null)
        continue;

      final String escapedLabel = v.getEscapedLabel();
      if(escapedLabel.startsWith(startsWith))
        items.add(new VariableProposal(this, escapedLabel, v));
    }

    return items.size() > 0 ? new Pair2(items, null) : null;
  }

  @Override
  public int findVariableStart(final String part)
  {
    // Completion starts at the last "${" in the text, or at 0 when there is none; for example,
    // "a${b" gives 1.
    final int start = part.lastIndexOf("${");
    return Math.max(start, 0);
  }
}
