package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * A named link: the label to show and the url to open.
 */
public final class LinkEntry {
  @NotNull
  public final String label;
  @NotNull
  public final String url;

  public LinkEntry(@NotNull String label, @NotNull String url) {
    this.label = label;
    this.url = url;
  }
}
