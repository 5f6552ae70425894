/*
 * Checks a subscription license against a remote service. checkLicense posts the current license's
 * signature, reads the whole reply and reports the outcome through listener callbacks. The first
 * reply byte selects the kind: 1 carries a level byte and a properties message, and 2 carries a
 * license that is parsed, validated and compared with the current one by signature. Connections go
 * through a DefaultConnectionOpener built from the proxy settings. The class also creates
 * LicenseAction requests and runs evaluation requests on its executor.
 */
package nortania;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Executor;

import com.miratra.io.ByteArrayStreamSource;
import com.miratra.io.EncodingWriters;
import com.miratra.io.LimitedInputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseUpdater {
  private static final Logger log = Log2.getLogger("sc.license.updater");

  /**
   * Read once when the class loads, defaulting to false. When it is set, the request URL gets an
   * extra forceSend parameter.
   */
  public static final boolean checkForLatest = SystemProperties.getBoolean("startup.checkForLatestSubscriptionLicense", false);

  private final LicenseChecker licenseParser;
  private final LicenseState2 state;
  private final Executor executor;
  private final ProxySettings config;
  private final ProxyEnvironment context;
  private final ConnectionOpener connectionFactory;
  private final URL url;

  public static String buildUrl(@NotNull String product) {
    return "https://licensing.example/api/licenses?requestLicense&product=" + product;
  }

  public LicenseUpdater(@NotNull String baseUrl, @NotNull LicenseChecker licenseParser, @NotNull LicenseState2 state, @NotNull ProxySettings config, @NotNull Executor executor, @NotNull ProxyEnvironment context) {
    this.licenseParser = licenseParser;
    this.state = state;
    this.executor = executor;
    this.config = config;
    this.context = context;
    this.connectionFactory = new DefaultConnectionOpener(config, context);

    try {
      // A malformed URL is rethrown as a BugException, so construction fails.
      url = new URL(baseUrl + (checkForLatest ? "&forceSend" : ""));
    } catch (MalformedURLException e) {
      throw new BugException(e);
    }
  }

  @NotNull
  public LicenseAction newRequest(@Nullable License license) {
    return new LicenseAction(license, this, licenseParser);
  }

  public Executor getExecutor() {
    return executor;
  }

  /**
   * Must be called on the SWT thread. The evaluation request itself runs on the executor, with the
   * UiExecutor passed along to it.
   */
  public void dispatchCheck(@NotNull EvaluationLicense license, LicenseListener listener, UiExecutor uiExecutor) {
    SwtThreads.checkSwtThread();
    executor.execute(() -> EvaluationRequester.requestEvaluation(listener, license, uiExecutor));
  }

  public void checkLicense(LicenseUpdateListener listener, License current) {
    try {
      HttpURLConnection connection = (HttpURLConnection) connectionFactory.openConnection(url);

      connection.setDoInput(true);
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.connect();

      // The request body is the current license's raw signature bytes, and the stream is closed
      // before the reply is read.
      try (OutputStream stream = connection.getOutputStream()) {
        byte[] data = current.getSignature();
        stream.write(data);
      }

      // The reply stream is wrapped with maxSize, 10,000 bytes, and the collecting buffer starts
      // at half of that, 5,000.
      int maxSize = 10_000;
      InputStream response = new LimitedInputStream(EncodingWriters.getInputStream(connection), maxSize);

      ByteArrayOutputStream collected = new ByteArrayOutputStream(maxSize / 2);
      EncodingWriters.copy(response, collected);
      byte[] resultBytes = collected.toByteArray();

      // Recorded as soon as a reply has been read, even if it then turns out empty or invalid.
      state.updateLastCheckTime();

      if (resultBytes.length == 0) {
        listener.onEmpty();
        return;
      } else {
        // Byte 0 is the reply type, and any type other than 1 or 2 falls through to onFailure.
        byte resultType = resultBytes[0];
        if (resultType == 1) {
          // A message reply needs at least the type and level bytes, so a one-byte reply [1] is
          // rejected here.
          if (resultBytes.length < 2) {
            log.warn("invalid message result");
            listener.onInvalid();
            return;
          }

          byte level = resultBytes[1];
          Properties properties = new Properties();
          // Parses properties from offset 2, past the type and level bytes. A two-byte reply
          // yields empty properties, and both lookups then return null.
          properties.load(new ByteArrayInputStream(resultBytes, 2, resultBytes.length - 2));

          String id = properties.getProperty("message");
          String payload = properties.getProperty("info");
          // The level byte is widened to int, so negative byte values stay negative.
          listener.onMessage("scLicenseUpdaterMessage", id, payload, level);
          return;
        } else if (resultType == 2) {
          try {
            // Parses the license from offset 1, just past the type byte.
            License fetched = licenseParser.loadLicense(new ByteArrayStreamSource(resultBytes, 1));
            LicenseState licenseState = licenseParser.getLicenseStatus(fetched.getInfo());
            // A license in any state other than VALID is reported with its state and is not
            // compared.
            if (licenseState != LicenseState.VALID) {
              log.info("New license: " + licenseState.describe());
              listener.onLicenseState(licenseState);
              return;
            }

            byte[] existing = fetched.getSignature();
            // If the signature bytes equal those of the license that was sent, nothing changed.
            // Otherwise the fetched license is passed on as new.
            if (Arrays.equals(current.getSignature(), existing)) {
              listener.onUnchanged();
            } else {
              listener.newLicense(fetched);
            }
            return;
          } catch (ConfigException e) {
          }
        }
      }
    } catch (IOException | IllegalArgumentException e) {
      // Properties.load throws IllegalArgumentException on a malformed escape, so it is caught
      // along with I/O errors.
      log.error("Could not check subscription license state", e);
    }

    // Reached on an unknown reply type, a ConfigException while loading the license, or any caught
    // exception.
    listener.onFailure();
  }

  public String getHost() {
    return url.getHost();
  }
}
