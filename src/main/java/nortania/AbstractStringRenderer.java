/*
 * Column renderer whose cell text and sort order both come from a single label per element,
 * supplied by the subclass through getLabel.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractStringRenderer
    extends AbstractCellRenderer {

  @Override
  protected void fillText(@NotNull Object elem, @NotNull ProcessingContext context) {
    if (elem == null) {
      fail(0);
    }
    if (context == null) {
      fail(1);
    }
    context.append(getLabel(elem));
  }

  @Nullable
  protected abstract String getLabel(@NotNull Object elem);

  protected AbstractStringRenderer(String name) {
    super(name);
  }

  @Override
  public int compare(@NotNull Object e1, @NotNull Object e2, boolean ascending) {
    if (e1 == null) {
      fail(2);
    }
    if (e2 == null) {
      fail(3);
    }
    String t1 = getLabel(e1);
    String t2 = getLabel(e2);
    // Identical references, including two null labels, compare as equal. A nonzero result from the
    // null-aware comparison is returned without applying ascending, so only the version comparison
    // is flipped by the sort direction.
    if (t1 == t2) {
      return 0;
    } else {
      int i = VersionUtils.compareObjectsNullsFirst(t1, t2);
      if (i != 0) {
        return i;
      }
      return VersionUtils.applyDirection(VersionUtils.compareVersions(t1, t2), ascending);
    }
  }

  /**
   * Codes 1 and 3 name argument 1 and all other codes name argument 0, so fail(3) for a null e2
   * reports 'Argument 1'.
   */
  private static void fail(int i) {
    Object[] objects = new Object[1];
    switch (i) {
      case 1:
      case 3:
        objects[0] = "1";
        break;
      default:
        objects[0] = "0";
        break;
    }
    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", objects));
  }
}
