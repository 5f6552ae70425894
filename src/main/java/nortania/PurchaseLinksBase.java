package nortania;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the purchase links shown in licence notifications and dialogs: an update link carrying the
 * installed licence file if there is one, otherwise a plain purchase link.
 */
public abstract class PurchaseLinksBase implements LinkRegistry {

  /**
   * @return the installed licence file's text, or null if there is none
   */
  @Nullable
  protected abstract String getContent();

  protected abstract String buildUpdateUrl(String licenseFileBase64, String query);

  protected abstract String buildPurchaseUrl(String query);

  @Override
  @NotNull
  public LinkEntry findLink(@NotNull String name) {
    final String query = "source=" + encode(name);
    final String content = getContent();
    if (content == null) {
      return new LinkEntry(RegisterTexts.getPurchaseLabel(false), buildPurchaseUrl(query));
    }
    final String licenseFile = Base64.getUrlEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));
    return new LinkEntry(RegisterTexts.getPurchaseLabel(true), buildUpdateUrl(encode(licenseFile), query));
  }

  /**
   * @return the links for the notification of the given name
   */
  @NotNull
  public NotificationTemplate findNotification(@NotNull String name) {
    return new NotificationTemplate(findLink(name).url, buildPurchaseUrl("source=" + encode(name) + "&free"));
  }

  private static String encode(String text) {
    return URLEncoder.encode(text, StandardCharsets.UTF_8);
  }
}
