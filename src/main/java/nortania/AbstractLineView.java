package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of line-oriented text views: a composite holding the editor canvas (gutter), the text control and an
 * optional bar. Subclasses create the parts; {@link #initialize()} builds them once the subclass is set up.
 */
public abstract class AbstractLineView implements DisposeCheck {

  private static final int TOP_SPACE = 4;

  private final Composite control;
  private final boolean insertSpaceAtTop;
  private EditorWidget editorWidget;
  private Control lineWidget;
  @Nullable private Control bar;
  private int verticalScrollLimit;
  private int horizontalScrollLimit;

  protected AbstractLineView(@NotNull Composite parent, @NotNull ColorScheme2 colorScheme, boolean insertSpaceAtTop) {
    this.insertSpaceAtTop = insertSpaceAtTop;
    control = new Composite(parent, SWT.NONE);
    control.setBackground(colorScheme.getDefaultBackground());
  }

  /** Creates the text control. */
  @NotNull
  protected abstract Control createControl(@NotNull Composite parent);

  /** Creates the canvas painted beside the text, e.g. line numbers. */
  @NotNull
  protected abstract EditorWidget createContentControl(@NotNull Composite parent);

  /** Creates the bar on the right of the text, or null for none. */
  @Nullable
  protected abstract Control createBar(@NotNull Composite parent);

  /** Creates the parts of the view. */
  protected final void initialize() {
    GridLayout layout = new GridLayout(3, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.marginTop = insertSpaceAtTop ? TOP_SPACE : 0;
    layout.horizontalSpacing = 0;
    control.setLayout(layout);
    editorWidget = createContentControl(control);
    editorWidget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
    lineWidget = createControl(control);
    lineWidget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    bar = createBar(control);
    if (bar != null) {
      bar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
    } else {
      layout.numColumns = 2;
    }
  }

  @NotNull
  public final Composite getControl() {
    return control;
  }

  @NotNull
  public final Control getLineWidget() {
    return lineWidget;
  }

  @NotNull
  public final EditorWidget getEditorWidget() {
    return editorWidget;
  }

  @NotNull
  public final EditorWidget getCanvas() {
    return editorWidget;
  }

  public final boolean isDisposed() {
    return control.isDisposed();
  }

  /** The bar when it shows search results, else null. */
  @Nullable
  protected final SearchHandler getSearchHandler() {
    return bar instanceof SearchHandler ? (SearchHandler) bar : null;
  }

  /** Shows or greys out the canvas and the bar. */
  public void setShown(boolean shown) {
    editorWidget.setEnabled(shown);
    if (bar != null) {
      bar.setEnabled(shown);
    }
    updateViewport();
  }

  public final int getVerticalScrollLimit() {
    return verticalScrollLimit;
  }

  /** Sets the height up to which the canvas paints. */
  protected final void setVerticalScrollLimit(int limit) {
    if (verticalScrollLimit == limit) {
      return;
    }
    verticalScrollLimit = limit;
    editorWidget.redraw();
  }

  public final int getHorizontalScrollLimit() {
    return horizontalScrollLimit;
  }

  protected final void setHorizontalScrollLimit(int limit) {
    if (horizontalScrollLimit == limit) {
      return;
    }
    horizontalScrollLimit = limit;
    if (bar != null) {
      bar.redraw();
    }
  }

  /** Repaints the canvas and the bar for the current scroll position. */
  public final void updateViewport() {
    editorWidget.redraw();
    if (bar != null) {
      bar.redraw();
    }
  }

  protected final void updateAfterScroll() {
    updateViewport();
    editorWidget.update();
  }
}
