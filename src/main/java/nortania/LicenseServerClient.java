/*
 * Client for an on-premise license server. It normalises the configured URL, checks server health,
 * and requests a license by POSTing JSON that describes the product, version, machine hashes and
 * environment. Construction goes through create, which parses the URL into a ServerUrl.
 * checkHealth and requestLicense build operation URLs from that ServerUrl. Responses pass through
 * the base class's sendRequest back into parseLicense here, which rejects licenses that are not
 * on-premise or whose date fields are missing or out of range.
 */
package nortania;

import com.miratra.io.ByteArrayStreamSource;
import com.miratra.io.EncodingWriters;
import com.miratra.sc.application.util.ScVmType;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

public class LicenseServerClient extends LicensingClient {

  /**
   * A separate logger for on-premise server operations, distinct from the base class's activation
   * logger.
   */
  private static final Logger OP_LOG = Log2.getLogger("sc.license.opserver");

  /**
   * Request timeout in milliseconds, limited to 0..Integer.MAX_VALUE with a default of 10000, read
   * once when the class loads.
   */
  private static final int REQUEST_TIMEOUT = SystemProperties.getInt("licensing.request.timeout", 0, Integer.MAX_VALUE, 10_000);
  /**
   * Defaults to true, so environment user data is sent even when the URL carries no verify=ldap
   * parameter.
   */
  private static final boolean SEND_LDAP_DATA = SystemProperties.getBoolean("licensing.request.sendLdapData", true);

  static @NotNull ServerUrl parseServerUrl(final @NotNull String publicUrl) {
    try {
      final URI uri = new URI(publicUrl);

      String path = uri.getPath();
      // The pattern requires the whole path to end in "/v", one digit and an optional slash; any
      // other path gets "v1" appended after a slash.
      if (!path.matches(".*/v\\d/?")) {
        if (!path.endsWith("/")) {
          path += "/";
        }

        path += "v1";
      }

      VerifyMode verifyMode = VerifyMode.none;

      final StringBuilder query = new StringBuilder();
      final String rawQuery = uri.getQuery();
      if (rawQuery != null) {
        // Every verify= part sets the mode, so the last one wins. All other parts are kept in
        // their original order and joined with "&".
        for (final String part : rawQuery.split("&")) {
          if (part.startsWith("verify=")) {
            verifyMode = parseVerifyMode(part.substring("verify=".length()));
          } else {
            if (!query.isEmpty()) {
              query.append("&");
            }
            query.append(part);
          }
        }
      }

      // The URI is rebuilt without its query. trimToNull turns an empty remaining query into null,
      // so no "?" is appended later.
      return new ServerUrl(
          new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), path, null, uri.getFragment()).toString(),
          verifyMode, TextUtil.trimToNull(query.toString()));
    } catch (final URISyntaxException e) {
      return new ServerUrl(publicUrl, VerifyMode.none, null);
    }
  }

  private final @NotNull ServerUrl serverUrl;
  private final @NotNull String product;
  private final @NotNull String majorVersion;
  private final String minorVersion;
  private final int build;
  private final @NotNull MachineId hardwareHashes;
  private final @NotNull ScVmType vmType;
  private final @NotNull LicenseChecker responseParser;

  /**
   * Caller-supplied key/value pairs merged into AdditionalData in each request. They are copied
   * last, so they override VM or environment keys with the same name.
   */
  private final @NotNull Map additionalData;

  private LicenseServerClient(final @NotNull ServerUrl serverUrl, final @NotNull String product, final @NotNull String majorVersion,
      final String minorVersion, final int build, final @NotNull MachineId hardwareHashes, final @NotNull ScVmType vmType,
      final @NotNull LicenseChecker responseParser, final @NotNull ConnectionOpener connectionOpener,
      final @NotNull Map additionalData) {
    super(connectionOpener);

    this.additionalData = additionalData;

    this.serverUrl = serverUrl;
    this.product = product;
    this.majorVersion = majorVersion;
    this.minorVersion = minorVersion;
    this.build = build;
    this.hardwareHashes = hardwareHashes;
    this.vmType = vmType;
    this.responseParser = responseParser;
  }

  public static LicenseServerClient create(final @NotNull String publicUrl, final @NotNull String product,
      final @NotNull String majorVersion, final String minorVersion, final int build, final @NotNull MachineId hardwareHashes,
      final @NotNull ScVmType vmType, final @NotNull LicenseChecker responseParser,
      final @NotNull ConnectionOpener connectionOpener, final @NotNull Map additionalData) {
    final ServerUrl serverUrl = parseServerUrl(publicUrl);
    // Logs only when normalisation changed the URL; the input is passed through maskQuery first,
    // and the normalised URL carries no query.
    if (!serverUrl.url.equals(publicUrl)) {
      OP_LOG.info("Extending URL '" + maskQuery(publicUrl) + "' to '" + serverUrl.url + "'");
    }

    return new LicenseServerClient(serverUrl, product, majorVersion, minorVersion, build, hardwareHashes, vmType, responseParser,
        connectionOpener, additionalData);
  }

  @Override
  protected @NotNull License parseLicense(final byte @NotNull [] data) throws IOException, ConfigException, LicenseException2 {
    final License license = responseParser.loadLicense(new ByteArrayStreamSource(data));

    final LicenseInfo3 licenseInfo = license.getInfo();
    if (!licenseInfo.isOnPremise()) {
      throw LicenseException2.forError("O01");
    }

    final Settings settings = licenseInfo.getProperties();

    final Date issuedAt = settings.getDate("IssuedAt", true);
    if (issuedAt == null) {
      throw LicenseException2.forError("O02");
    }

    final Date validUntil = settings.getDate("ValidUntil", true);
    if (validUntil == null) {
      throw LicenseException2.forError("O03");
    } else if (ChronoUnit.DAYS.between(issuedAt.toInstant(), validUntil.toInstant()) > 90) {
      throw LicenseException2.forError("O04");
    }

    final Date onPremiseUntil = settings.getDate("OnPremiseUntil", true);
    if (onPremiseUntil == null) {
      throw LicenseException2.forError("O05");
    } else if (new Date().after(onPremiseUntil)) {
      throw LicenseException2.forError("O06");
    }

    return license;
  }

  /**
   * Sends a GET to "healthz" and accepts only status 204; any other code, including 200, fails.
   * The response body is read before the status is taken. A FileNotFoundException (which
   * HttpURLConnection raises for a 404 when reading) and any other IOException are turned into
   * license exceptions telling the user to check the URL.
   */
  public void checkHealth() throws LicenseException2 {
    final int responseCode;
    try {
      final HttpURLConnection connection = (HttpURLConnection) connectionFactory.openConnection(buildOperationUrl(serverUrl, "healthz"),
          new Credentials(REQUEST_TIMEOUT, ProxyConnector.timeouts.getMillis()));
      connection.setRequestMethod("GET");

      EncodingWriters.copy(EncodingWriters.getInputStream(connection), new ByteArrayOutputStream());
      responseCode = connection.getResponseCode();
    } catch (final FileNotFoundException e) {
      throw LicenseException2.toPath("404 (Not Found)\n\nPlease verify that the specified URL is correct.");
    } catch (final IOException e) {
      throw LicenseException2.forMessageAndIo(e.getMessage()
          + "\n\nPlease verify that the specified URL is correct.", e);
    }

    // A 401 status gets its own message pointing the user to the URL they were sent.
    if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
      throw LicenseException2.toPath("You are not authorized to access this license server.\n\n"
          + "Please verify that the specified URL is correct. You should have received an email containing the correct URL.");
    } else if (responseCode != HttpURLConnection.HTTP_NO_CONTENT) {
      throw LicenseException2.toPath("Expected response code " + HttpURLConnection.HTTP_NO_CONTENT
          + " but received " + responseCode + "\n\nPlease verify that the specified URL is correct..");
    }
  }

  /**
   * Refuses to send when machine-ID detection reported a non-null status. Otherwise it POSTs to
   * "licenseOp", and sendRequest returns whatever parseLicense produced, which is cast to License.
   */
  public @NotNull License requestLicense(final @Nullable String email) throws LicenseException2 {
    if (hardwareHashes.getStatus() != null) {
      throw LicenseException2.toPath("Failed to detect a machine ID. Please contact your administrator and include information on your operating system.");
    }

    return (License) sendRequest(
        buildOperationUrl(serverUrl, "licenseOp"),
        buildRequestBody(
            email
        ));
  }

  private static URL buildOperationUrl(final @NotNull ServerUrl serverUrl, final @NotNull String operation) {
    return buildUrl(serverUrl.url, operation + (serverUrl.query != null ? "?" + serverUrl.query : ""));
  }

  /**
   * A null email is sent as an empty string. AdditionalData is included only when it is non-empty.
   * An IOException from writing into a StringWriter is treated as a bug.
   */
  private String buildRequestBody(final @Nullable String email) {
    try {
      final JSONObject jsonObject = new JSONObject();

      jsonObject.put("Product", product);
      jsonObject.put("MajorVersion", majorVersion);
      jsonObject.put("MinorVersion", minorVersion);
      jsonObject.put("Build", build);
      jsonObject.put("OperatingSystem", EvaluationLicense.getPlatformName());

      final JSONObject hashesObject = new JSONObject();
      for (final HardwareHash hardwareHash : hardwareHashes.getEntries()) {
        hashesObject.put(hardwareHash.key, hardwareHash.value);
      }
      jsonObject.put("HardwareHashes", hashesObject);

      jsonObject.put("Email", TextUtil.nullToEmpty(email));

      final JSONObject additionalData = new JSONObject();
      putVmInfo(vmType, additionalData);

      // Environment data is added when the mode is ldap or the system property is on; otherwise
      // the mode must be none, which the assertion checks.
      if (serverUrl.verifyMode == VerifyMode.ldap || SEND_LDAP_DATA) {
        addEnvironmentData(additionalData);
      } else {
        Check.assertTrue(serverUrl.verifyMode == VerifyMode.none);
      }

      for (final Object entry : this.additionalData.keySet()) {
        additionalData.put(entry, this.additionalData.get(entry));
      }

      if (!additionalData.isEmpty()) {
        jsonObject.put("AdditionalData", additionalData);
      }

      final StringWriter out = new StringWriter();
      new JsonWriter("  ", out).writeObject(jsonObject);
      return out.toString();
    } catch (final IOException e) {
      throw new BugException(e);
    }
  }

  /**
   * On Windows it reads USERNAME and USERDOMAIN; on every other platform it reads USER and
   * HOSTNAME.
   */
  private static void addEnvironmentData(final JSONObject additionalData) {
    if (Platform2.isWindows()) {
      putEnvironmentVariable("EnvWinUsername", "USERNAME", additionalData);
      putEnvironmentVariable("EnvWinUserDomain", "USERDOMAIN", additionalData);
    } else {
      putEnvironmentVariable("EnvUnixUser", "USER", additionalData);
      putEnvironmentVariable("EnvUnixHostname", "HOSTNAME", additionalData);
    }
  }

  private static void putEnvironmentVariable(final String key, final String environmentKey, final JSONObject addtionalData) {
    final String value = System.getenv(environmentKey);
    // Unset or blank variables are left out instead of being sent as empty values.
    if (TextUtil.isBlank(value)) {
      return;
    }

    addtionalData.put(key, value);
  }

  /**
   * Matching ignores case, so "LDAP" gives ldap. Any other value logs a warning and falls back to
   * none.
   */
  private static VerifyMode parseVerifyMode(final String value) {
    final String lowerCaseValue = value.toLowerCase(Locale.ROOT);
    if ("ldap".equals(lowerCaseValue)) {
      return VerifyMode.ldap;
    } else {
      OP_LOG.warn("Invalid verification method '" + lowerCaseValue + "'.");
      return VerifyMode.none;
    }
  }
}
