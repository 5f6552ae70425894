package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** Line number canvas of merge and compare documents, exposing the line styles of its view. */
final class EditorWidgetImpl extends EditorWidget {

  private final LineStyles styles;

  EditorWidgetImpl(@NotNull Composite parent, @NotNull LineTextView view) {
    super(parent, view);
    styles = new LineStyles(view);
  }

  @NotNull
  public LineStyles getStyles() {
    return styles;
  }
}
