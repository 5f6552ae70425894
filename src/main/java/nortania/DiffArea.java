package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Base of a compare panel's text area: shows the diff nodes of one side on its lines. */
public abstract class DiffArea extends MergeDocumentBase implements DisposeCheck {
  private boolean documentPresent;

  protected DiffArea(@NotNull String id,
                     @NotNull Composite parent,
                     @NotNull HighlightListener listener,
                     @NotNull TextCommands commands,
                     @NotNull DiffDefaults settings,
                     @NotNull ColorScheme2 colorScheme) {
    super(id, parent, listener, commands, new DefaultSyntaxColors(), colorScheme);
  }

  @Override
  @Nullable
  protected OutlineView getOutlineView() {
    return null;
  }

  @Override
  @Nullable
  protected Control createBar(@NotNull Composite parent) {
    return null;
  }

  @Override
  @NotNull
  public DefaultSyntaxColors getModel() {
    return (DefaultSyntaxColors) super.getModel();
  }

  /** Marks the area as ready and shows its content. */
  public final void setReady(boolean ready) {
    setShown(ready);
  }

  @NotNull
  public final EditorWidget getEditor() {
    return getEditorWidget();
  }

  /** Whether a document was given for this side. */
  public final boolean hasContent() {
    return documentPresent;
  }

  public final void setDocumentPresent(boolean present) {
    this.documentPresent = present;
  }

  /** Shows the lines with the nodes shown on them and refreshes the line model. */
  public final void setContent(@NotNull List lines, boolean fixedDelimiters, @NotNull List nodes,
                               @Nullable LineDecorator decorator, @Nullable LanguageDefinition style) {
    setLines(lines, fixedDelimiters, nodes, decorator, style);
    getModel().refresh();
  }

  /** Shows the nodes on the current lines, one per line, keeping the text; recolors the lines. */
  public final void setNodes(@NotNull List nodes) {
    Check.isTrue(nodes.size() == getSize());
    lines.clear();
    lines.addAll(nodes);
    getModel().refresh();
    refreshAllLines();
    getCanvas().redraw();
  }

  /** The line node shown on the line, or null. */
  @Nullable
  public final LineNode getNodeAt(int line) {
    DisplayNode node = nodeAt(line);
    return node instanceof LineNode ? (LineNode) node : null;
  }

  @NotNull
  public final HighlightListener getHighlightListener() {
    return getTheme();
  }

  @NotNull
  public final Control getTextControl() {
    return getTextWidget();
  }

  /** Height between the view's top and the first text line. */
  public final int getTopInset() {
    return getLineWidget().getLocation().y;
  }

  /** Height between the text's bottom and the view's bottom. */
  public final int getBottomInset() {
    Control text = getLineWidget();
    return getControl().getSize().y - text.getLocation().y - text.getSize().y;
  }

  /** Drops the selection, keeping the caret. */
  public final void resetSelection() {
    EditorDocument text = getTextWidget();
    text.setSelection(text.getCaretOffset());
  }

  /** Notifies the listener of caret moves with the caret's column and line. */
  public final void addCaretListener(@NotNull CaretMoveListener listener) {
    EditorDocument text = getTextWidget();
    text.addCaretListener(e -> {
      int row = text.getLineAtOffset(e.caretOffset);
      Event event = new Event();
      event.widget = text;
      event.display = text.getDisplay();
      event.time = e.time;
      listener.caretMoved(event, e.caretOffset - text.getOffsetAtLine(row), row);
    });
  }
}
