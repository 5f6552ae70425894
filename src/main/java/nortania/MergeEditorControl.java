/*
 * Line text view for the merge preview panel. It supplies no bar control, uses EditorWidgetImpl as
 * its content and keeps a reference to the MergePanel that owns it.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class MergeEditorControl extends LineTextView {
  final MergePanel owner;

  MergeEditorControl(MergePanel owner, Composite parent, HighlightListener paneView, TextCommands commands, ColorScheme2 argb,
                     boolean b1, boolean b2, boolean b3) {
    super(parent, paneView, commands, argb, b1, b2, b3);
    this.owner = owner;
  }

  @Override
  @Nullable
  protected Control createBar(@NotNull Composite parent) {
    // Returning null means no bar control is provided.
    return null;
  }

  @Override
  @NotNull
  protected EditorWidget createContentControl(@NotNull Composite parent) {
    return new EditorWidgetImpl(parent, this);
  }
}
