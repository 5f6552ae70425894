/*
 * Base class for licensing HTTP clients. It builds URLs, opens POST connections, sends a JSON
 * request and hands the response bytes to the subclass's parseLicense. HTTP failures become
 * license exceptions: 403 becomes a denied problem, 429 a rate-limit problem, and other I/O
 * failures a code exception carrying the base64-encoded request. Static helpers cover platform
 * name, VM info, URL masking and hardware-hash matching; subclasses supply the connection opener
 * through the constructor.
 */
package nortania;

import com.miratra.io.EncodingWriters;
import com.miratra.sc.application.util.ScVmType;
import com.miratra.sc.application.util.VmMatchKind;
import com.miratra.sc.application.util.VmVendor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Base64;
import java.util.Objects;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings("unchecked")
public abstract class LicensingClient {

  protected static final Logger LOG = Log2.getLogger("sc.license.activation");

  /**
   * The default server URL comes from a system property with a built-in fallback and must not be
   * null.
   */
  private static final String SERVER_URL = Check.requireNonNull(SystemProperties.getProperty("licenseServer.url", "https://license.vendor.example/v1/"));

  public static URL buildUrl(final String path) {
    return buildUrl(SERVER_URL, path);
  }

  public static URL buildUrl(final String base, final String path) {
    try {
      return new URL(TextUtil.ensureEndsWith(base, '/') + path);
    } catch (final MalformedURLException e) {
      LOG.error(e.getMessage());
      try {
        // retry without forcing a trailing slash on the base
        return new URL(base + path);
      } catch (final MalformedURLException e1) {
        throw new BugException();
      }
    }
  }

  /**
   * Returns a fixed token for the first platform check that matches, and "other" otherwise.
   */
  protected static String getPlatformName() {
    if (Platform2.isWindows()) {
      return "windows";
    } else if (Platform2.isMac()) {
      return "macos";
    } else if (Platform2.isLinux()) {
      return "linux";
    } else {
      return "other";
    }
  }

  /**
   * The timeout is read on each call from the same property LicenseServerClient uses (default
   * 10000 ms) and is passed for both Credentials arguments. Output must be enabled so that
   * sendRequest can write the body.
   */
  protected static @NotNull HttpURLConnection openConnection(final @NotNull URL requestUrl, final @NotNull String contentType,
      final @NotNull ConnectionOpener connectionOpener) throws IOException {
    final int timeout = SystemProperties.getInt("licensing.request.timeout", 0, Integer.MAX_VALUE, 10_000);
    final HttpURLConnection connection = (HttpURLConnection) connectionOpener.openConnection(requestUrl,
        new Credentials(timeout, timeout));

    connection.setRequestMethod("POST");
    connection.setDoInput(true);
    connection.setDoOutput(true);
    connection.addRequestProperty("Content-Type", contentType);
    return connection;
  }

  /**
   * VmType and VmConfidence are added only when a vendor was detected, that is, when the vendor is
   * not none.
   */
  protected static void putVmInfo(final @NotNull ScVmType vmType, final @NotNull JSONObject jsonObject) {
    final VmVendor vendor = vmType.getVendor();
    final VmMatchKind uncertainty = vmType.getMatchKind();

    if (vendor != VmVendor.none) {
      jsonObject.put("VmType", vendor.toString());
      jsonObject.put("VmConfidence", uncertainty.toString());
    }
  }

  // hides query parameters such as access tokens from log output
  protected static String maskQuery(final String url) {
    final int queryStart = url.indexOf('?');
    return queryStart >= 0 ? url.substring(0, queryStart) + "?<query>" : url;
  }

  protected final @NotNull ConnectionOpener connectionFactory;

  protected LicensingClient(final @NotNull ConnectionOpener connectionFactory) {
    this.connectionFactory = connectionFactory;
  }

  /**
   * SneakyThrows lets checked exceptions that are not caught here, such as LicenseException2 from
   * parseLicense, escape undeclared. The body is written and flushed, then the whole response is
   * read and parsed while the output stream is still open.
   */
  @SneakyThrows
  protected final @NotNull Object sendRequest(final @NotNull URL requestUrl, final @NotNull String json) {
    LOG.info("Sending licensing request to " + maskQuery(requestUrl.toString()));

    try {
      final HttpURLConnection connection = openConnection(requestUrl, "application/json", connectionFactory);
      try {
        try (final OutputStream out = connection.getOutputStream()) {
          out.write(json.getBytes(UTF_8));
          out.flush();

          final ByteArrayOutputStream baosLicense = new ByteArrayOutputStream();

          try (InputStream in = EncodingWriters.getInputStream(connection)) {
            EncodingWriters.copy(in, baosLicense);

            return parseLicense(baosLicense.toByteArray());
          }
        }
      } catch (final NullPointerException e) {
        LOG.error("Licensing request failed (NPE): " + e.getMessage() + "\n\n" + json);
        throw new IOException(e);
      } catch (final IOException e) {
        String error = e.getMessage();
        if (error == null) {
          error = "Unspecified error";
        }
        int code = 0;
        String errorId = null;
        try {
          code = connection.getResponseCode();
          final InputStream errorStream = connection.getErrorStream();
          if (errorStream != null) {
            final byte[] data = EncodingWriters.readAllBytes(errorStream);
            final JSONObject errorMessage = (JSONObject) JsonQuery.checkType((new JSONParser()).parse(new String(data, UTF_8)), JSONObject.class);
            errorId = (String) JsonQuery.getByPath(errorMessage, "errorCode", String.class);

            if (errorId != null) {
              errorId = errorId.toLowerCase();
            }
          }
        } catch (final ParseException e1) {
          LOG.error(e1.toString());
        } catch (final IOException | RuntimeException e1) {
        }
        // Status 403 becomes a denied problem that carries the server's error ID.
        if (code == HttpURLConnection.HTTP_FORBIDDEN) {
          LOG.error("Licensing request denied: " + error + ", errorId=" + errorId);

          throw new LicenseProblemException(error, ErrorKind.denied, errorId);
        } else {
          LOG.error("Licensing request failed: " + error + ", errorId=" + errorId + "\n\n" + json);
          // Status 429 becomes a rate-limit problem. Every other code rethrows the original
          // IOException, which the outer catch converts into a LicenseCodeException.
          if (code == 429) {
            throw new LicenseProblemException("The rate limit for your IP address has been exceeded. "
                + "Please go to [https://license.vendor.example/v1/evaluationChallenge/index.html?product="
                + UserIdentity.getEmail() + " license.vendor.example] to reset, wait for a couple of seconds and then try again."
                + "\n\n" + "Note, if the problem persists, be sure to wait at least for 30 seconds before retrying.",
                ErrorKind.other, null, true);
          }
          throw e;
        }
      } finally {
        // Runs on success and on failure, so the connection is released in both cases.
        connection.disconnect();
      }
    } catch (final IOException e) {
      LOG.error("Licensing request failed: " + e.getMessage() + "\n\n" + json);

      // The request JSON is base64-encoded into the exception. A null message becomes "no further
      // details".
      final byte[] base64 = Base64.getEncoder().encode(json.getBytes(UTF_8));
      final String jsonMessage = new String(base64, UTF_8);
      throw new LicenseCodeException(Values.orDefault(e.getMessage(), "no further details"), jsonMessage);
    } catch (final ConfigException e) {
      throw LicenseException2.forError("G01");
    }
  }

  /**
   * Only the first hash entry whose key matches is compared, using a null-safe equals; later
   * entries with the same key are ignored. Returns false when no entry has the key.
   */
  protected final boolean matchesHardwareHash(final String key, final String value, final MachineId machineId) {
    for (final HardwareHash x : machineId.getEntries()) {
      if (!x.key.equals(key)) {
        continue;
      }

      return Objects.equals(value, x.value);
    }

    return false;
  }

  protected abstract @NotNull Object parseLicense(byte[] data) throws IOException, ConfigException, LicenseException2;

  /**
   * Decodes basic base64 text and parses the result. Invalid base64 maps to G02, I/O errors to G03
   * and config errors to G04, while a LicenseException2 from parseLicense passes through.
   */
  public final Object parseEncodedLicense(final @NotNull String encodedLicense) throws LicenseException2 {
    try {
      final Base64.Decoder decoder = Base64.getDecoder();
      final byte[] decodedData = decoder.decode(encodedLicense.getBytes(UTF_8));
      return parseLicense(decodedData);
    } catch (final IllegalArgumentException e) {
      throw LicenseException2.forError("G02");
    } catch (final IOException e) {
      throw LicenseException2.forError("G03");
    } catch (final ConfigException e) {
      throw LicenseException2.forError("G04");
    }
  }
}
