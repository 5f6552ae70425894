/*
 * Subclasses supply the content control and react to size changes. initialize must run once before
 * the getters are used: it creates the host composite with a fill layout and builds the content
 * inside it, and until then the getters return null.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Base class of UI panes: creates a host composite, optionally painted with the scheme background, and its content. */
public abstract class PaneBase {
  private final boolean backgroundFixed;
  private final boolean backgroundVisible;
  private final ColorScheme2 backgroundProvider;
  private Composite host;
  private Control content;

  protected PaneBase(boolean backgroundFixed, boolean backgroundVisible, @NotNull ColorScheme2 backgroundProvider) {
    this.backgroundFixed = backgroundFixed;
    this.backgroundVisible = backgroundVisible;
    this.backgroundProvider = backgroundProvider;
  }

  @NotNull
  protected abstract Control createContent(Composite parent);

  public abstract void onSizeChanged(int width, int height);

  public void initialize(Composite parent) {
    host = new Composite(parent, SWT.NONE);
    host.setLayout(new FillLayout());
    // The scheme background is set only when visible is requested. With a fixed background,
    // INHERIT_FORCE makes child controls draw with the host's background as well.
    if (backgroundVisible) {
      host.setBackground(backgroundProvider.getBackground(host));
      if (backgroundFixed) {
        host.setBackgroundMode(SWT.INHERIT_FORCE);
      }
    }
    content = createContent(host);
  }

  @NotNull
  protected final Composite getHost() {
    return host;
  }

  @NotNull
  public final Control getControl() {
    return host;
  }

  @NotNull
  protected final Control getContent() {
    return content;
  }
}
