/*
 * Abstract base for a named merge document that hands its parent, listeners and colour settings up
 * to PropertyTree2, and always uses EditorWidgetImpl as its content.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public abstract class MergeDocumentBase extends PropertyTree2 {
  protected MergeDocumentBase(@NotNull String documentName, @NotNull Composite parent, @NotNull HighlightListener highlightListener, @NotNull TextCommands textCommands, @NotNull DefaultSyntaxColors defaultSyntaxColors, @NotNull ColorScheme2 scheme) {
    super(documentName, parent, highlightListener, textCommands, defaultSyntaxColors, scheme);
  }

  @Override
  @NotNull
  protected final EditorWidget createContentControl(final @NotNull Composite parent) {
    // Declared final, so every subclass gets this same content control.
    return new EditorWidgetImpl(parent, this);
  }
}
