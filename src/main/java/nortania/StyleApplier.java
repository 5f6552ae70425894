/*
 * Installs one listener on a StyledText for mouse up, mouse move and menu detection; each case
 * looks up the style range under the pointer with rangeAt, which accepts only ranges whose data is
 * a String link. Opening links, tooltips and context menu items are left to the StyleSettings
 * passed in.
 */
package nortania;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the links of a styled text (style ranges carrying the link as data) react to clicks, hovering and the context menu.
 */
final class StyleApplier {

  private StyleApplier() {
  }

  /**
   * Returns the link at the given point (control coordinates) or null.
   */
  @Nullable
  static String linkAt(@NotNull StyledText text, int x, int y) {
    final StyleRange range = rangeAt(text, x, y);
    return range != null ? (String)range.data : null;
  }

  static void apply(@NotNull StyledText text, @NotNull StyleSettings settings) {
    final Listener listener = event -> {
      switch (event.type) {
        case SWT.MouseUp -> {
          // Only a left click with no selected text opens a link, so ending a selection drag over
          // a link does not open it.
          if (event.button != 1 || text.getSelectionCount() > 0) {
            return;
          }
          final StyleRange range = rangeAt(text, event.x, event.y);
          if (range != null) {
            settings.openLink((String)range.data, linkText(text, range));
          }
        }
        case SWT.MouseMove -> {
          final String link = linkAt(text, event.x, event.y);
          text.setCursor(link != null ? text.getDisplay().getSystemCursor(SWT.CURSOR_HAND) : null);
          final String tooltip = link != null ? settings.getTooltip(link) : null;
          // Objects.equals handles either tooltip being null; the tooltip is replaced only when it
          // changes.
          if (!Objects.equals(tooltip, text.getToolTipText())) {
            text.setToolTipText(tooltip);
          }
        }
        case SWT.MenuDetect -> {
          // MenuDetect reports display coordinates: they are converted for the lookup, while the
          // menu is placed at the original ones.
          final Point point = text.toControl(event.x, event.y);
          final StyleRange range = rangeAt(text, point.x, point.y);
          if (range == null) {
            return;
          }
          // Vetoing the event suppresses the control's own menu; off a link the event is left
          // untouched.
          event.doit = false;
          final Menu menu = new Menu(text);
          final MenuBuilder builder = new MenuBuilder(false, menu);
          settings.addMenuItems((String)range.data, linkText(text, range), builder, text);
          builder.getMenu();
          // Disposal is deferred so the menu still exists while a chosen item is handled after the
          // menu hides.
          menu.addListener(SWT.Hide, e -> text.getDisplay().asyncExec(menu::dispose));
          menu.setLocation(event.x, event.y);
          menu.setVisible(true);
        }
        default -> {
        }
      }
    };
    text.addListener(SWT.MouseUp, listener);
    text.addListener(SWT.MouseMove, listener);
    text.addListener(SWT.MenuDetect, listener);
  }

  @Nullable
  private static StyleRange rangeAt(@NotNull StyledText text, int x, int y) {
    final int offset = text.getOffsetAtPoint(new Point(x, y));
    // getOffsetAtPoint gives -1 when no character lies under the point.
    if (offset < 0) {
      return null;
    }
    final StyleRange range = text.getStyleRangeAtOffset(offset);
    return range != null && range.data instanceof String ? range : null;
  }

  @NotNull
  private static String linkText(@NotNull StyledText text, @NotNull StyleRange range) {
    return text.getTextRange(range.start, range.length);
  }
}
