package nortania;

import java.util.Comparator;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Orders (horizontal center, text) pairs of a dialog's button bar in reading order: left to right, or right to left
 * for a mirrored dialog.
 */
final class ButtonOrderComparator implements Comparator<Pair> {
  private final boolean rightToLeft;

  ButtonOrderComparator(@NotNull Context dialog) {
    rightToLeft = (dialog.getShell().getStyle() & SWT.RIGHT_TO_LEFT) != 0;
  }

  @Override
  public int compare(Pair a, Pair b) {
    int result = Integer.compare((Integer) a.first, (Integer) b.first);
    return rightToLeft ? -result : result;
  }
}
