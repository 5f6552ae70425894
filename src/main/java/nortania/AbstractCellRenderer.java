/*
 * Base for table columns whose cell content a subclass writes into a ProcessingContext through
 * fillText; each instance also serves as its own column definition and comparator. getText
 * collects that output as plain text through a StyledTextBuilder. fillWithColor writes into the
 * caller's context after choosing a foreground from the attached EditorTable's color provider. An
 * EditorTable is attached with addListener4 and detached with removeListener2, which must receive
 * the same editor. Tooltips, mouse events and column styles are handed to a Styler that the
 * constructor creates for this instance.
 */
package nortania;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An element renderer which can also act as a column comparator and
 * a column definition.
 */
public abstract class AbstractCellRenderer
    implements ColumnDefinition, ColumnComparator, ColumnOptions {

  /**
   * @return the text of a cell of column {@link #getName3()} for element {@code elem}.
   */
  @Override
  @NotNull
  public String getText(@NotNull Object elem) {
    if (elem == null) {
      fail(1);
    }
    // The builder serves as the ProcessingContext, so whatever the subclass's fillText appends is
    // collected and returned as plain text.
    StyledTextBuilder builder = new StyledTextBuilder();
    fillText(elem, builder);
    String text = builder.getText();
    // A null text from the builder breaks the non-null return contract and raises
    // IllegalStateException through fail(2) rather than an argument error.
    if (text == null) {
      fail(2);
    }
    return text;
  }

  protected abstract void fillText(@NotNull Object elem, @NotNull ProcessingContext context);

  @Override
  public void render(@NotNull Object elem, int x, @NotNull ProcessingContext context) {
    if (elem == null) {
      fail(3);
    }
    if (context == null) {
      fail(4);
    }
  }

  protected AbstractCellRenderer(@NotNull String columnName) {
    if (columnName == null) {
      fail(0);
    }
    this.name = columnName;
    // The Styler receives this renderer, so tooltip, mouse and style handling all work against
    // this column.
    this.styler = new Styler(this);
  }

  private final Styler styler;
  private final String name;
  /**
   * Set only by addListener4 and cleared by removeListener2; fillWithColor consults the editor's
   * color provider only while this is set.
   */
  private EditorTable renderer;
  private Font font;

  @Override
  @NotNull
  public final String getName3() {
    String name = this.name;
    if (name == null) {
      fail(5);
    }
    return name;
  }

  @Override
  public void addListener4(@NotNull EditorTable editor) {
    if (editor == null) {
      fail(6);
    }
    // Attaching a second editor without first detaching the current one fails this check.
    Check.assertTrue(this.renderer == null);
    renderer = editor;
  }

  @Override
  public void removeListener2(@NotNull EditorTable editor) {
    if (editor == null) {
      fail(7);
    }
    Check.assertTrue(renderer == editor);
    renderer = null;
    // Detaching also resets the Styler, so no per-editor style state carries over to a later
    // attachment.
    styler.reset();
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
  public final String toString() {
    return name;
  }

  @Override
  public ColumnComparator getComparator() {
    return this;
  }

  @Override
  @Nullable
  public final String getTooltip(@NotNull Object elem, @NotNull Point point) {
    if (elem == null) {
      fail(10);
    }
    if (point == null) {
      fail(11);
    }
    return styler.getTooltip(elem, point);
  }

  @Override
  public final void updateItem(@NotNull TableItem item, int columnIndex, @NotNull Object elem) {
    if (item == null) {
      fail(12);
    }
    if (elem == null) {
      fail(13);
    }
  }

  @Override
  public final void onMouseDown(@NotNull Event event, @NotNull Object elem) {
    if (event == null) {
      fail(14);
    }
    if (elem == null) {
      fail(15);
    }
    // When a font is set, it is swapped into the GC only for the Styler call, and the previous
    // font is restored in finally even if the Styler throws; with no font the GC is left
    // untouched.
    Font oldFont = null;
    if (font != null) {
      oldFont = event.gc.getFont();
      event.gc.setFont(font);
    }
    try {
      styler.onMouseDown(event, elem);
    } finally {
      if (oldFont != null) {
        event.gc.setFont(oldFont);
      }
    }
  }

  @Override
  public final void onMouseUp(@NotNull Event event, @NotNull Object elem) {
    if (event == null) {
      fail(16);
    }
    if (elem == null) {
      fail(17);
    }
    Font oldFont = null;
    if (font != null) {
      oldFont = event.gc.getFont();
      event.gc.setFont(font);
    }
    try {
      styler.onMouseUp(event, elem);
    } finally {
      if (oldFont != null) {
        event.gc.setFont(oldFont);
      }
    }
  }

  private static final ColorRef auxForeground = new ColorRef("table.auxiliary.foregroundDark");

  @Override
  public final void fillWithColor(@NotNull Object elem, boolean bold, @NotNull ProcessingContext context) {
    if (elem == null) {
      fail(20);
    }
    if (context == null) {
      fail(21);
    }
    // If a provider color exists, it is set on the caller's context while fillText writes into a
    // DefaultPanel wrapping that context. If there is no color and buildSymbolicNames() is false,
    // the auxiliary foreground is used instead. With no editor attached, the context is used
    // unchanged.
    ProcessingContext actual = context;
    if (renderer != null) {
      ColorProvider provider = renderer.getColorProvider();
      ColorRef color = provider != null ? provider.getColor(elem) : null;
      if (color != null) {
        actual = new DefaultPanel(context);
        context.setForeground(color);
      } else if (!buildSymbolicNames()) {
        context.setForeground(auxForeground);
      }
    }
    fillText(elem, actual);
  }

  @Override
  @Nullable
  public Painter setValue(@NotNull Object elem) {
    if (elem == null) {
      fail(22);
    }
    return null;
  }

  /**
   * Subclasses that return false here get the auxiliary foreground in fillWithColor whenever the
   * color provider gives no color.
   */
  protected boolean buildSymbolicNames() { return true; }

  public void setStyle(@NotNull ColumnStyle style) {
    if (style == null) {
      fail(23);
    }
    styler.setStyle(style);
  }

  private static void fail(int i) {
    String msg;
    switch (i) {
      case 2:
      case 5:
        msg = "@NotNull method must not return null";
        break;
      default:
        msg = "Argument %s for @NotNull parameter must not be null";
        break;
    }
    int i1;
    switch (i) {
      case 2:
      case 5:
        i1 = 0;
        break;
      default:
        i1 = 1;
        break;
    }
    Object[] objects = new Object[i1];
    switch (i) {
      case 2:
      case 5:
        break;
      case 4:
      case 13:
      case 19:
      case 21:
        objects[0] = "2";
        break;
      case 11:
      case 15:
      case 17:
        objects[0] = "1";
        break;
      default:
        objects[0] = "0";
        break;
    }
    String message = String.format(msg, objects);
    RuntimeException e;
    switch (i) {
      case 2:
      case 5:
        e = new IllegalStateException(message);
        break;
      default:
        e = new IllegalArgumentException(message);
        break;
    }
    throw e;
  }

}
