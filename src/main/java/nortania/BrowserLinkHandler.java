/*
 * Object sink that opens String values in the browser and ignores other objects, while null throws
 * IllegalArgumentException. It also exposes a shared link-menu provider as the default style
 * settings.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class BrowserLinkHandler implements ObjectSink {
  public static final StyleSettings defaultFactory = new LinkMenuProvider();

  @Override
  public void accept(@NotNull Object o) {
    if(o == null)
      throwNotNull(0);
    if(o instanceof String s)
      ExecutorSetup.openInBrowser(s);
  }

  private static void throwNotNull(int code) {
    String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
    throw new IllegalArgumentException(message);
  }

}
