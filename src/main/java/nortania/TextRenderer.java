package nortania;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.jetbrains.annotations.NotNull;

/**
 * Shortens texts drawn into table cells so that they fit the available width.
 */
public interface TextRenderer {
  String ELLIPSIS = "\u2026";

  /**
   * Cuts the text at its end, adding an ellipsis.
   */
  TextRenderer DEFAULT = new TextRenderer() {
    @Override
    @NotNull
    public String fitText(@NotNull String text, int maxWidth, @NotNull GC gc) {
      if (gc.textExtent(text).x <= maxWidth) {
        return text;
      }
      int low = 0;
      int high = text.length();
      while (low < high) {
        final int middle = (low + high + 1) / 2;
        if (gc.textExtent(text.substring(0, middle) + ELLIPSIS).x <= maxWidth) {
          low = middle;
        }
        else {
          high = middle - 1;
        }
      }
      return text.substring(0, low) + ELLIPSIS;
    }

    @Override
    public void fitLayout(@NotNull TextLayout layout, int maxWidth, @NotNull GC gc) {
      final String text = layout.getText();
      if (text.isEmpty() || layout.getBounds().width <= maxWidth) {
        return;
      }
      final TextStyle style = layout.getStyle(0);
      final Font font = layout.getFont();
      gc.setFont(style != null && style.font != null ? style.font : font);
      final String fitted = fitText(text, maxWidth, gc);
      layout.setText(fitted);
      layout.setStyle(style, 0, fitted.length() - 1);
    }
  };

  /**
   * @return the text, shortened if it is wider than {@code maxWidth} when drawn with the GC's font
   */
  @NotNull
  String fitText(@NotNull String text, int maxWidth, @NotNull GC gc);

  /**
   * Shortens the layout's text (keeping its style) if it is wider than {@code maxWidth}.
   */
  void fitLayout(@NotNull TextLayout layout, int maxWidth, @NotNull GC gc);
}
