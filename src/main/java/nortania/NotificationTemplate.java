package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * The links used by licence reminder texts: where to purchase and where to read about free licences.
 */
public final class NotificationTemplate {
  @NotNull
  public final String purchaseLink;
  @NotNull
  public final String certainUsesLink;

  public NotificationTemplate(@NotNull String purchaseLink, @NotNull String certainUsesLink) {
    this.purchaseLink = purchaseLink;
    this.certainUsesLink = certainUsesLink;
  }
}
