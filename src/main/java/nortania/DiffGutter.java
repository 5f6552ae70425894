/*
 * Adapts the gutter painter to HashableContent. The line count is the content size. A line's meta
 * value is its entry value only when the line is a meta line; text lines report null.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DiffGutter extends GutterPainter<HashableContent>
{

  final DiffEditor view;

  DiffGutter( DiffEditor view,
              EditorDocument widget,
              DiffColorScheme colors,
              ToolTipSupport tableSupport,
              CursorManager cursorManager,
              ValueHolder diffActionVisibility )
  {
    super( widget, colors, tableSupport, cursorManager, diffActionVisibility );
    this.view = view;
  }

  @Override
  protected int getLineCount( @NotNull HashableContent target ) {
    return target.getSize();
  }

  @Override
  @Nullable
  protected Object getMetaAt( int line, @NotNull HashableContent target ) {
    LineKind type = target.lineAt( line );
    Object meta = target.getEntryValue( line );
    return type == LineKind.meta ? meta : null;
  }

}
