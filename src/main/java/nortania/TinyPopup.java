/*
 * Shows one short-lived message in a disabled shell owned by a control's shell, then hides it on a
 * timer. Public calls must come from the SWT thread. Showing the same text while a popup is up
 * does nothing, and different text disposes the old shell first. The shell's dispose listener
 * clears the shell field, which isShowing and the fade task check. With atCursor the window first
 * appears above the cursor and, after the delay, PopupHideTask animates it toward the placement's
 * position; otherwise the stored PopupFadeTask starts fading it after the delay.
 */
package nortania;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Кратковременное всплывающее сообщение, которое исчезает само.
 */
public final class TinyPopup {
  private static final Logger LOG = Log2.getLogger("tinyPopup");
  private final boolean translateText;
  Shell shell;
  /**
   * The last shown untranslated text, compared to skip repeated shows.
   */
  private String text;
  /**
   * The current fade task; a PopupFadeTask stops once it no longer matches this field, so only the
   * newest popup keeps fading.
   */
  Runnable hideTask;


  public TinyPopup() {
    this(true);
  }


  public TinyPopup(boolean translateText) {
    this.translateText = translateText;
  }


  public void showInfo(@NotNull String text, @NotNull PopupPlacement placement, boolean atCursor, @NotNull Control owner, @NotNull Runnable onDone) {
    SwtThreads.checkSwtThread();
    // Info popups always use a 3-second delay.
    showPopup(text, "popup.info", 3, placement, atCursor, owner, onDone);
  }


  public void showFailure(@NotNull String text, int delay, @NotNull PopupPlacement placement, @NotNull Control relTo) {
    SwtThreads.checkSwtThread();
    showPopup(text, "popup.failure", delay, placement, false, relTo, null);
  }


  public void hide() {
    SwtThreads.checkSwtThread();
    if (shell == null) {
      return;
    }
    LOG.info("Hiding popup '" + text + "'");
    // Disposing fires the dispose listener from showPopup, which sets shell to null.
    shell.dispose();
  }


  public boolean isShowing() {
    return shell != null;
  }


  private void showPopup(@NotNull String text, String sceheme, int delay, @NotNull PopupPlacement placement, boolean atCursor, @NotNull Control owner, @Nullable Runnable onDone) {
    if (shell != null) {
      // The comparison uses the raw text, before any translation.
      if (Objects.equals(text, this.text)) {
        return;
      }
      // скрываем уже показанное сообщение с другим текстом
      hide();
    }
    LOG.info("Showing " + sceheme + " '" + text + "'");
    final Display display = owner.getDisplay();

    // почти непрозрачное окно
    final int transprCrossSkia = 255 - 1;
    shell = new Shell(owner.getShell(), Platform2.isLinux() ? 540672 : 8);
    ShellTitles.setTitle("auto-disappearing popup" + '"' + text + '"', shell);
    this.text = text;
    ThemeSupport.setSkin(sceheme, shell);
    shell.setLayout(new FillLayout());
    if (!Platform2.isLinux()) {
      // Alpha 255 - 1 leaves the window almost opaque, and PopupFadeTask starts its fade from this
      // same value.
      shell.setAlpha(transprCrossSkia);
    }
    shell.setEnabled(false);
    shell.addListener(SWT.Dispose, event -> shell = null);

    // закрываем сообщение при активации любого другого окна
    display.addFilter(SWT.Activate, new PopupDismissFilter(this, display));

    final StyledText label = new StyledText(shell, 2060);
    label.setFont(SwtThreads.getDisposer().getFont());
    String translated = text;
    if (translateText) {
      // Translation happens only when the popup was built with translateText true, which the
      // no-argument constructor sets.
      translated = Translations.translateRequired(translated, UiComponentType.popup, label);
    }
    label.setText(translated);
    label.setCaret(null);
    // The margin is 5 pixels plus the DPI factor, e.g. 7 at factor 2.
    final int boxMargin = 5 + Metrics.getDpiFactor(display);
    label.setMargins(boxMargin, boxMargin, boxMargin, boxMargin);
    ThemeSupport.setSkin("inherit", label);

    final Point winSize = SizeUtils.computePreferredSize(shell);
    // The position is computed from the preferred size; origin keeps it as the target even when
    // atCursor moves the first placement.
    final Point targetPos = placement.computeLocation(winSize, Metrics.getScreenBounds(owner), display);

    final Point origin = new Point(targetPos.x, targetPos.y);
    if (atCursor) {
      // сначала показываем окно над курсором, затем сдвигаем его в рассчитанную позицию
      Point p = display.getCursorLocation();
      // Example: a 200x40 window with the cursor at (500, 300) starts at (400, 260), its bottom
      // edge touching the cursor.
      targetPos.x = p.x - winSize.x / 2;
      targetPos.y = p.y - winSize.y;
    }

    SizeUtils.setBounds(targetPos.x, targetPos.y, winSize.x, winSize.y, shell);
    shell.setVisible(true);

    // A cursor popup gets an instant task, so it fades in fixed steps of 10.
    hideTask = new PopupFadeTask(this, onDone, atCursor);

    // через N секунд плавно скрываем окно (или сначала сдвигаем его)
    SwtThreads.timerExec(delay * 1000, atCursor ? () -> {
      // Skips the move if the shell was disposed during the delay.
      if ((shell == null) || shell.isDisposed()) {
        return;
      }
      // сдвигаем окно в рассчитанную позицию
      new PopupHideTask(this, delay).animateTo(shell, origin);
    } : hideTask);
  }
}
