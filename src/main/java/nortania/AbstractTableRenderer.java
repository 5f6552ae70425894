/*
 * Base for table columns that paint their cells themselves. Each instance acts as its own
 * comparator, with a default order that treats every pair of elements as equal. Attaching an
 * editor, updating items and rendering only validate their arguments here. isPaintable tells
 * callers, per platform, whether a paint event for a Tree or Table should be drawn; on macOS it
 * reads a private SWT Table field that is looked up once when the class loads.
 */
package nortania;

import java.lang.reflect.Field;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractTableRenderer implements ColumnDefinition, ColumnComparator {

  public static boolean isPaintable(@NotNull Event event) {
    if (event == null) {
      throwNullArgument(0);
    }
    // Widgets other than Tree or Table are always paintable. On Windows the answer is whether the
    // GC is clipped, and on macOS a Table is paintable only while its drawExpansion flag is false.
    // Every other case is paintable.
    if (!(event.widget instanceof Tree || event.widget instanceof Table)) {
      return true;
    } else if (Platform2.isWindows()) {
      return event.gc.isClipped();
    } else if (Platform2.isMac()) {
      if (event.widget instanceof Table) {
        try {
          return !drawExpansionField.getBoolean(event.widget);
        } catch (IllegalAccessException e) {
          throw new BugException(e);
        }
      } else {
        return true;
      }
    } else {
      return true;
    }
  }

  // on macOS the Table's private "drawExpansion" flag is read via reflection
  private static final Field drawExpansionField;
  static {
    // The field is looked up only on macOS and stays null elsewhere; isPaintable reads it only on
    // that platform. A missing field makes class initialization fail with a BugException.
    Field ex = null;
    if (Platform2.isMac()) {
      try {
        ex = Table.class.getDeclaredField("drawExpansion");
        ex.setAccessible(true);
      } catch (NoSuchFieldException e) {
        throw new BugException(e);
      }
    }
    drawExpansionField = ex;
  }

  private final String name;

  protected AbstractTableRenderer(String name) {
    this.name = name;
  }

  @Override
  public final String getName3() {
    return name;
  }

  @Override
  public final void addListener4(@NotNull EditorTable editor) {
    if (editor == null) {
      throwNullArgument(1);
    }
  }

  @Override
  public void removeListener2(@NotNull EditorTable editor) {
    if (editor == null) {
      throwNullArgument(2);
    }
  }

  @Override
  public boolean getLanguageId() {
    return false;
  }

  @Override
  public boolean isVisible() {
    return true;
  }

  @Override
  public final void updateItem(@NotNull TableItem ti, int index, @NotNull Object elem) {
    if (ti == null) {
      throwNullArgument(5);
    }
    if (elem == null) {
      throwNullArgument(6);
    }
  }

  @Override
  public final ColumnComparator getComparator() {
    return this;
  }

  @Override
  public int compare(@NotNull Object e1, @NotNull Object e2, boolean ascending) {
    if (e1 == null) {
      throwNullArgument(9);
    }
    if (e2 == null) {
      throwNullArgument(10);
    }
    // Every pair of elements compares as equal unless a subclass overrides this method.
    return 0;
  }

  @Override
  public void render(@NotNull Object element, int itemIndex, @NotNull ProcessingContext context) {
    if (element == null) {
      throwNullArgument(11);
    }
    if (context == null) {
      throwNullArgument(12);
    }
  }

  /**
   * Codes 6, 8 and 12 name argument 2, code 10 names argument 1, and all others name argument 0; a
   * null elem in updateItem (code 6) therefore reports 'Argument 2'.
   */
  private static void throwNullArgument(int i) {
    Object[] objects = new Object[1];
    switch (i) {
      case 6:
      case 8:
      case 12:
        objects[0] = "2";
        break;
      case 10:
        objects[0] = "1";
        break;
      default:
        objects[0] = "0";
        break;
    }
    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", objects));
  }

}
