package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Tracks the vertical scroll position of a text widget and reports changes. */
final class ScrollTracker {

  private final StyledText text;
  @Nullable private Runnable scrollCallback;
  private int lastTopPixel;

  ScrollTracker(@NotNull StyledText text) {
    this.text = text;
    ScrollBar bar = text.getVerticalBar();
    if (bar != null) {
      bar.addListener(SWT.Selection, e -> check());
    }
    text.addListener(SWT.Resize, e -> check());
    text.addListener(SWT.KeyUp, e -> check());
    text.addListener(SWT.MouseUp, e -> check());
    text.addListener(SWT.MouseVerticalWheel, e -> text.getDisplay().asyncExec(this::checkIfAlive));
    text.addPaintListener(e -> check());
  }

  void setScrollCallback(@Nullable Runnable scrollCallback) {
    this.scrollCallback = scrollCallback;
  }

  /**
   * Scrolls the text to the top pixel.
   * @return whether the scroll position changed
   */
  boolean track(int topPixel) {
    text.setTopPixel(topPixel);
    return check();
  }

  private void checkIfAlive() {
    if (!text.isDisposed()) {
      check();
    }
  }

  private boolean check() {
    int topPixel = text.getTopPixel();
    if (topPixel == lastTopPixel) {
      return false;
    }
    lastTopPixel = topPixel;
    if (scrollCallback != null) {
      scrollCallback.run();
    }
    return true;
  }
}
