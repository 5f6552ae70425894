/*
 * Link handling for styled text: opening a link, or its default menu item, starts the browser. The
 * menu also offers copying the URL to the clipboard. URLs pass through normalizeUrl unchanged, and
 * null required arguments throw IllegalArgumentException.
 */
package nortania;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LinkMenuProvider implements StyleSettings {
  @Override
  public void openLink(@NotNull String s, @Nullable Object o) {
    if(s == null)
      throwNotNull(0);
    ExecutorSetup.openInBrowser(s);
  }

  @Override
  @Nullable
  public String normalizeUrl(@NotNull String uri) {
    if(uri == null)
      throwNotNull(1);
    return uri;
  }

  @Override
  public void addMenuItems(@NotNull String s, @Nullable Object location, @NotNull MenuBuilder b, @NotNull Control cc) {
    if(s == null)
      throwNotNull(2);
    if(b == null)
      throwNotNull(3);
    if(cc == null)
      throwNotNull(4);
    // Open becomes the default menu item and Copy an ordinary one, both carrying the same link
    // text.
    b.addDefaultItem(new OpenInBrowserAction(this, "Open in Browser", s));
    b.addItem(new CopyUrlAction(this, "Copy URL", s));
  }

  /**
   * Maps the check code to the argument position named in the message; codes 0 to 2 all report 0,
   * code 3 reports 2 and code 4 reports 3.
   */
  private static void throwNotNull(int code) {
    Object[] args = new Object[1];
    switch(code) {
    case 3 -> args[0] = "2";
    case 4 -> args[0] = "3";
    default -> args[0] = "0";
    }
    String message = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(message);
  }
}
