/*
 * Decides which license governs the product and keeps it current: a signed license file in the
 * storage's target location (possibly fetched from an on-premise server) or, failing that, a
 * one-week evaluation. Most checks funnel into determineLicenseState, which reads the stored
 * license, may ask storage for an update, falls back to the evaluation file and records the winner
 * through setActiveLicense. storeLicense writes the license file, its backups and a URL sidecar.
 * Background schedules periodically re-fetch on-premise licenses and refresh activation data.
 * Callers construct the object, then call initialize, then initServerClient, because later methods
 * dereference what those two set.
 */
package nortania;

import com.miratra.io.EncodingWriters;
import com.miratra.io.FileInputSource;
import com.miratra.io.PathAliases;
import com.miratra.io.PathUtils;
import com.miratra.sc.application.ClockMonitor;
import com.miratra.sc.application.util.ScVmType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("boxing")
public class ActivationManager {

  /**
   * Each configured value is a count of seconds; the 1000L factor turns it into milliseconds. This
   * one is the wait before the first activation attempt.
   */
  private static final long initialActivationDelay = 1000L * SystemProperties.getInt("debug.activationManager.activation.initialDelay", 0, 60, 60);
  /**
   * Wait between activation attempts after a successful one.
   */
  private static final long periodicActivationDelay = 1000L * SystemProperties.getInt("debug.activationManager.activation.periodicDelay", 0, 86400, 86400);
  /**
   * Shorter wait used after an activation attempt fails.
   */
  private static final long errorActivationDelay = 1000L * SystemProperties.getInt("debug.activationManager.activation.errorDelay", 0, 300, 300);
  /**
   * Maximum age of cached activation data before performActivation asks the server again.
   */
  private static final long fetchActivationDelay = 1000L * SystemProperties.getInt("debug.activationManager.activation.fetchDelay", 0, 86400, 86400);
  /**
   * Period of the on-premise re-fetch started by scheduleOutdatedCheck.
   */
  private static final long onPremiseLicenseDelay = 1000L * SystemProperties.getInt("debug.activationManager.onPremiseLicense.delay", 0, 86400, 86400);

  final String productName;
  private final LicenseChecker licenseStorage;
  private final EvaluationLicense2 evaluationLicense;
  private final @NotNull Map options;

  final MachineId environment;
  private final ScVmType vmType;
  /**
   * Created in initialize; confirms evaluation data and is handed to the server client in
   * executeRequest.
   */
  private EvaluationLicense licenseParser;

  /**
   * Replaced in initialize; read on every on-premise fetch and every scheduled activation.
   */
  private @NotNull Supplier gitEmailSupplier;
  LicenseState2 licenseSource;
  private ProxySettings settings;
  private ProxyEnvironment timeSource;
  private ConnectionOpener errorReporter;
  private LicenseUpdater licenseServerClient;

  private PurchaseLinksBase listener;

  private LicenseInfo uiState;
  /**
   * Set only through setActiveLicense; stays null until a valid license or a live evaluation is
   * found.
   */
  private LicenseInfo3 activeLicense;
  /**
   * Null while an evaluation is active, which makes performActivation skip the activation round.
   */
  private @Nullable License activeLicenseFile;
  @Nullable LicenseHolder licenseInfo;

  public static @NotNull String getClientId() {
    String clientId = UserIdentity.getToken();
    if (!TextUtil.isNullOrEmpty(clientId)) {
      return clientId;
    }
    String osName;
    if (Platform2.isWindows()) {
      osName = "win-" + SystemProperties.osVersion.replace('.', '_');
    } else if (Platform2.isMac()) {
      osName = "mac-" + SystemProperties.osVersion.replace('.', '_');
    } else if (Platform2.isWsl()) {
      osName = "wsl";
    } else {
      osName = "linux";
    }
    return SystemProperties.userName + "@" + osName;
  }

  /**
   * Only detects machine and VM type; server access, evaluation parsing and URLs need initialize
   * and initServerClient afterwards.
   */
  public ActivationManager(@NotNull String productName, @NotNull LicenseChecker licenseStorage, @NotNull EvaluationLicense2 evaluationLicense, @NotNull Map options) {
    this.productName = productName;
    this.licenseStorage = licenseStorage;
    this.evaluationLicense = evaluationLicense;
    this.options = options;

    this.gitEmailSupplier = () -> UserIdentity.getToken();

    this.environment = MachineId.detect();
    this.vmType = ScVmType.detect();
  }

  public final void initialize(Supplier gitEmailSupplier, @NotNull LicenseState2 licenseSource, @NotNull ProxySettings settings, @NotNull ProxyEnvironment timeSource) {
    this.gitEmailSupplier = gitEmailSupplier;
    this.licenseSource = licenseSource;
    this.settings = settings;
    this.timeSource = timeSource;

    // This opener is passed to every server client and request built by this class, so it must
    // exist before any fetch.
    this.errorReporter = new DefaultConnectionOpener(settings, timeSource);
    this.licenseParser = EvaluationLicense.create(productName, evaluationLicense.getMajorVersion(), evaluationLicense.getBuildNumber(), environment, vmType, gitEmailSupplier, errorReporter);
  }

  public final void initServerClient(@NotNull Executor executor) {
    // An explicit licenseServerUrl system property overrides the URL built from the user's email.
    final String url = SystemProperties.getProperty("licenseServerUrl", LicenseUpdater.buildUrl(UserIdentity.getEmail()));
    this.licenseServerClient = new LicenseUpdater(url, licenseStorage, licenseSource, settings, executor, timeSource);
  }

  public final @Nullable String getLicenseFileContent() {
    // Passing true skips licenses with a restriction, so only a plain signed license is decoded.
    License license = findLicense(true);
    return license != null ? licenseStorage.decodeContent(license) : null;
  }

  public final boolean isOnPremiseLicenseValid() {
    if (activeLicense == null) {
      return false;
    }
    // GRACE and EVALUATION count as usable alongside VALID; every other status gives false.
    final LicenseState status = licenseStorage.getLicenseStatus(activeLicense);
    if (status == LicenseState.VALID || status == LicenseState.GRACE || status == LicenseState.EVALUATION) {
      return true;
    } else {
      return false;
    }
  }

  public final @NotNull LicenseState fetchOnPremiseLicense() {
    // The URL comes from the opLicenseServer.url property or from the sidecar file written by
    // storeLicense.
    final String url = readLicenseUrl();
    if (url != null) {
      final LicenseState state = (LicenseState) fetchLicense(url).first;
      if (state == LicenseState.VALID) {
        return state;
      } else {
        getLogger().warn("Failed to fetch on-premise license (code=" + state.getCode() + ")");
      }
    }

    // Reached when there is no URL or the fetch did not yield VALID; the stored file then decides
    // the state.
    return checkLicenseFile();
  }

  public final @NotNull Triple fetchLicense(@NotNull String url) {
    final String gitEmail = (String) gitEmailSupplier.get();
    // Without an email nothing is sent to the server; the caller gets a FAILED triple with title
    // and explanation texts.
    if (TextUtil.isNullOrEmpty(gitEmail)) {
      return new Triple(LicenseState.FAILED, "Missing Git email address.", "Your Git email address needs to be configured before requesting licenses from the on-premise server.");
    }
    try {
      final License license = LicenseServerClient.create(url, productName, evaluationLicense.getMajorVersion(), evaluationLicense.getVersionName(), evaluationLicense.getBuildNumber(), environment, vmType, licenseStorage, errorReporter, options).requestLicense(gitEmail);
      // storeLicense throws LicenseException for anything not VALID, which the second catch turns
      // into a FAILED triple; on success the URL is saved beside the file for later re-fetches.
      LicenseState state = storeLicense(license, url);
      Date date = license.getInfo().getValidUntil();
      final String ds = date != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) : "<null>";
      getLogger().info("On-premise licenses updated; valid until " + ds);
      return new Triple(state, "", "");
    } catch (LicenseProblemException e) {
      getLogger().error(e.getMessage());
      return new Triple(LicenseState.FAILED, "Failed to fetch license file.", "The server has rejected access. This usually indicates that you are not (yet) allowed to use " + UserIdentity.getEmail() + ".");
    } catch (LicenseException2 | LicenseException e) {
      getLogger().error(e.getMessage());
      return new Triple(LicenseState.FAILED, "Failed to fetch license file.", "Please verify that the specified URL is correct or contact your administrator.");
    }
  }

  public void verifyLicenseServer(@NotNull String url) throws LicenseException2 {
    // Only probes the server; a failing health check surfaces as LicenseException2 and nothing is
    // stored.
    LicenseServerClient.create(url, productName, evaluationLicense.getMajorVersion(), evaluationLicense.getVersionName(), evaluationLicense.getBuildNumber(), environment, vmType, licenseStorage, errorReporter, options).checkHealth();
  }

  public boolean hasLicenseServerUrl() {
    return getOpLicenseServerUrl() != null;
  }

  public final @NotNull LicenseState checkLicenseFile() {
    License license = null;
    try {
      license = licenseStorage.loadLicense(new FileInputSource(licenseStorage.getTargetFile()));
    } catch (IOException ignore) {
      // an unreadable license file counts as missing
    } catch (ConfigException expired) {
      // an invalid license file counts as missing
    }
    // A missing or unreadable file still goes through the update attempt and the evaluation
    // fallback.
    return determineLicenseState(license);
  }

  public final @NotNull LicenseState checkLicense(@NotNull License license) throws LicenseException {
    return storeLicense(license, null);
  }

  public @NotNull LicenseState refreshLicense() {
    // False accepts restricted licenses too, since any stored license can be checked for updates.
    License license = findLicense(false);
    if (license == null) {
      return LicenseState.MISSING;
    }
    // Needs initServerClient first; an updated license handed to the callback is validated and
    // stored through checkLicense, and failures there are only logged.
    licenseServerClient.checkLicense(updated -> {
      try {
        checkLicense(updated);
      } catch (LicenseException e) {
        getLogger().error(e.message);
      }
    }, license);
    // The returned state reflects the file as it stands when checkLicense on the server client
    // returns.
    return checkLicenseFile();
  }

  protected void setActiveLicense(@NotNull LicenseInfo3 license, @Nullable License file, @Nullable ActivationData data) {
    // A license of a different kind than the active one is ignored; the first active license fixes
    // the kind.
    if (activeLicense == null || activeLicense.getKind() == license.getKind()) {
      activeLicense = license;
      activeLicenseFile = file;
      // A holder exists only for evaluations, where activation data is passed in.
      licenseInfo = data != null ? new LicenseHolder(data) : null;
    }
  }

  public final @Nullable License findLicense(boolean withSignatureOnly) {
    License license = readLicense(licenseStorage.getTargetFile());
    if (license == null) {
      // The sanitized file is consulted only when the target file is missing or unreadable.
      license = readLicense(licenseStorage.getSanitizedFile());
    }
    if (license == null) {
      return null;
    }
    if (withSignatureOnly && license.getInfo().getRestriction() != null) {
      return null;
    }
    return license;
  }

  private @Nullable License readLicense(@NotNull Path path) {
    try {
      return licenseStorage.loadLicense(new FileInputSource(path));
    } catch (IOException | ConfigException e) {
      return null;
    }
  }

  public final @Nullable Path getLicenseFilePath() {
    return licenseStorage.findLicensePath();
  }

  public final @NotNull PurchaseLinksBase getListener() {
    return listener;
  }

  public final void setListener(@NotNull final PurchaseLinksBase listener) {
    this.listener = listener;
  }

  public LicenseInfo2 createView() {
    return new LicenseInfo2(this, activeLicense);
  }

  public final void installLicense(@NotNull License license) throws LicenseException {
    // Throws unless the license validates as VALID and is written to disk.
    checkLicense(license);
    if (activeLicense != null) {
      // a license is already active
    } else {
      // Runs only when no license became active; the file is re-read and anything but VALID or
      // GRACE raises.
      final LicenseState status = checkLicenseFile();
      if (status != LicenseState.VALID && status != LicenseState.GRACE) {
        throw new LicenseException("The license file seems to be invalid.", "Please exit " + UserIdentity.getEmail() + " and retry. If that fails, please contact the support at " + UserIdentity.getLogin() + ".");
      }
    }
  }

  public final void writeEvaluationLicense(@NotNull ActivationData activationData) throws LicenseException {
    Path evaluationPath = getEvaluationPath();
    // The evaluation data is written verbatim to the "evaluation" file in the target directory.
    try (OutputStream output = Files.newOutputStream(evaluationPath)) {
      InputStream input = new ByteArrayInputStream(activationData.getData());
      EncodingWriters.copy(input, output);
    } catch (IOException ex) {
      throw new LicenseException("Failed to write the evaluation file.", "Maybe you don't have the necessary permissions to write to '" + PathAliases.mapPath(evaluationPath.getParent()) + "'?");
    }
    // delete an empty license file, if there is one
    try {
      Path licenseFile = licenseStorage.getTargetFile();
      if (Files.isRegularFile(licenseFile) && Files.size(licenseFile) == 0) {
        Files.deleteIfExists(licenseFile);
      }
    } catch (IOException e) {
      getLogger().warn("Failed to delete license file: " + e.getMessage());
    }
    // the evaluation file was stored, so the license state must now be the evaluation
    final LicenseState newState = checkLicenseFile();
    // checkLicenseFile prefers a valid stored license, so an existing one yields VALID here and
    // this throws even though the evaluation file was written.
    if (newState != LicenseState.EVALUATION) {
      throw new LicenseException("The received evaluation license seems to be invalid.", "Please exit " + UserIdentity.getEmail() + " and retry. If that fails, please contact the support at " + UserIdentity.getLogin() + ".");
    }
  }

  public final @NotNull LicenseAction createLicenseAction(@Nullable LicenseState oldState) {
    // After a failed, missing or expired evaluation state no old license is sent, so the server
    // receives a fresh request.
    final License oldLicense = (oldState == null || oldState == LicenseState.FAILED || oldState == LicenseState.EVALUATION_EXPIRED) ? null : findLicense(false);
    return licenseServerClient.newRequest(oldLicense);
  }

  public final @NotNull LicenseInfo getUiState() {
    return uiState;
  }

  public final void setUiState(@NotNull LicenseInfo uiState) {
    this.uiState = uiState;
  }

  public final void executeRequest(@NotNull final LicenseListener request, @NotNull UiExecutor uiExecutor) {
    // Needs both initialize (parser) and initServerClient (client) to have run.
    this.licenseServerClient.dispatchCheck(this.licenseParser, request, uiExecutor);
  }

  public final void runProfessionalTask(final NotificationManager manager) {
    LicenseInfo2 licenseInfo = createView();
    // Only professional licenses get a background check, run on the server client's executor.
    if (licenseInfo.getType() == LicenseType.professional) {
      final LicenseCheckTask licenseCheckTask = new LicenseCheckTask(manager, licenseSource, licenseServerClient, this);
      licenseServerClient.getExecutor().execute(licenseCheckTask::run);
    }
  }

  public final @Nullable LicenseHolder getLicenseInfo() {
    return licenseInfo;
  }

  public void scheduleActivation(@NotNull final Executor executor) {
    // Each run re-arms the same action with a delay chosen from the outcome, giving a
    // self-adjusting periodic schedule.
    DelayedAction.periodicWith(initialActivationDelay, action -> {
      executor.execute(() -> {
        final Boolean active = performActivation((String) gitEmailSupplier.get(), fetchActivationDelay);
        // Null means no signed license or an on-premise one; the action is not rescheduled, so
        // activation stops for this session.
        if (active == null) {
          return;
        }
        // Success waits the long periodic delay; failure retries after the shorter error delay.
        action.setDelay(active ? periodicActivationDelay : errorActivationDelay);
        action.schedule();
      });
    });
  }

  public void scheduleOutdatedCheck(@NotNull final Executor executor, @NotNull final NotificationManager manager) {
    // The URL is read once here; without one, no periodic check is ever started.
    final String url = readLicenseUrl();
    if (url == null) {
      return;
    }

    DelayedAction.startPeriodic(onPremiseLicenseDelay, () -> {
      executor.execute(() -> {
        // The re-fetch runs before the checks below so they see the freshly stored license.
        fetchOnPremiseLicense();

        if (activeLicense == null || !activeLicense.isOnPremise()) {
          return;
        }

        // do not warn for X days after issuing
        final Date issuedAt;
        try {
          issuedAt = activeLicense.getProperties().getDate("IssuedAt", true);
        } catch (ConfigException e) {
          return; // skip warning if the issue date cannot be read
        }
        // Example: with a threshold of 30, a license issued 10 days ago gives 10 < 30, so no
        // warning is shown.
        final int onPremiseLicenseIssueAtWarning = SystemProperties.getInt("license.onPremise.issueAtWarning", 0, 100, 30);
        if (issuedAt != null && ChronoUnit.DAYS.between(issuedAt.toInstant(), new Date().toInstant()) < onPremiseLicenseIssueAtWarning) {
          return;
        }

        final Date expiryDate = activeLicense.getValidUntil();
        if (expiryDate == null) {
          return;
        }
        // The notification shows the expiry date of the active on-premise license.
        new OutdatedLicenseWarning(this, "on-premise-license-outdated", null, "Your license certificate is outdated.", NotificationSeverity.WARNING, null, true, manager, expiryDate).removeFromDispatcher();
      });
    });
  }

  public @NotNull List getEnvironmentList() {
    return environment.getEntries();
  }

  private @NotNull LicenseState storeLicense(@NotNull License license, @Nullable String url) throws LicenseException {
    Path path = licenseStorage.getTargetFile();

    // Validation happens before touching disk, so an invalid license never replaces an existing
    // file.
    final LicenseState state = determineLicenseState(license);
    if (state != LicenseState.VALID) {
      throw new LicenseException("License file is not valid.", "The specified/retrieved license file is not valid.");
    }

    try {
      if (Files.exists(path)) {
        final String prefix = "license-replaced-";
        final String timestamp = new SimpleDateFormat("yyMMdd-HHmmss").format(new Date());
        // The temp file only reserves a unique name in the same directory; it is deleted so the
        // move can take that name.
        final Path backup = EncodingWriters.createTempFile(prefix + timestamp + "-", null, path.getParent());
        PathUtils.deleteFile(backup);
        PathUtils.moveFile(path, backup);

        // keep the last 3 backups and cleanup old ones
        List<Path> replaced = new ArrayList<>();
        // Every file in the license directory with the backup prefix counts, including older
        // backups.
        for (Path child : Files.list(path.getParent()).toList()) {
          final String fileName = child.getFileName().toString();
          if (fileName.startsWith(prefix)) {
            replaced.add(child);
          }
        }
        // Negating the comparison sorts newest first, so removals from the end drop the oldest.
        replaced.sort((o1, o2) -> -Long.compare(PathUtils.getLastModifiedMillis(o1), PathUtils.getLastModifiedMillis(o2)));
        // Example: five backups sorted newest first lose the last two, leaving the three newest.
        while (replaced.size() > 3) {
          PathUtils.deleteFile(replaced.remove(replaced.size() - 1));
        }
      }
      try (OutputStream output = Files.newOutputStream(path)) {
        // Only the license signature bytes are persisted; they are what loadLicense later reads
        // back.
        InputStream input = new ByteArrayInputStream(license.getSignature());
        EncodingWriters.copy(input, output);
      }
      Path urlPath = getLicenseUrlPath();
      // A URL marks the license as server-fetched; a manually checked license deletes the sidecar
      // so readLicenseUrl stops re-fetching.
      if (url != null) {
        Files.writeString(urlPath, url);
      } else {
        Files.deleteIfExists(urlPath);
      }
    } catch (IOException ex) {
      getLogger().error("Failed to write license file " + path, ex);
      throw new LicenseException("Failed to write the license file.", "Maybe you don't have the necessary permissions to write to '" + PathAliases.mapPath(path.getParent()) + "'?");
    }

    return state;
  }

  /**
   * Order matters: restricted and rejected licenses return early, renewable states try an update,
   * usable licenses win, and only then is the evaluation consulted.
   */
  private @NotNull LicenseState determineLicenseState(@Nullable License license) {
    LicenseState state = null;
    if (license != null) {
      state = licenseStorage.getLicenseStatus(license.getInfo());
    }
    // A restricted license that is not VALID is reported as is, without update or evaluation
    // fallback.
    if (license != null && license.getInfo().getRestriction() != null && state != LicenseState.VALID) {
      return state;
    }
    if (state == LicenseState.REJECTED) {
      // reject without trying an update
      return state;
    }
    if (license == null || state == LicenseState.OUTDATED || state == LicenseState.EXPIRED) {
      // Storage may supply a replacement license with its own state; a null pair keeps the
      // original values.
      final Pair pair = licenseStorage.prepareUpdate(null);
      if (pair != null) {
        license = (License) pair.first;
        state = (LicenseState) pair.second;
      }
    }
    if (license != null && (state == LicenseState.VALID || state == LicenseState.GRACE)) {
      setActiveLicense(license.getInfo(), license, null);
      // GRACE is reported as VALID to callers.
      return LicenseState.VALID;
    }

    final ActivationData evaluationData = readEvaluationLicense();
    if (evaluationData == null) {
      return LicenseState.MISSING; // neither a license nor an evaluation available
    }
    final Date activationDate = evaluationData.getActivationDate();
    // Example: activation at time t gives expiry t + 604,800,000 ms, exactly seven days.
    final long expiryDate = activationDate.getTime() + 7 * 24 * 3600000L; // one week after activation

    final long now = System.currentTimeMillis();
    if (now > expiryDate) {
      return LicenseState.EVALUATION_EXPIRED; // evaluation expired
    }

    // The clock monitor is capped three days past expiry, e.g. t + 864,000,000 ms for activation
    // at t.
    ClockMonitor.restrictMaxTime(expiryDate + 3 * 24 * 3600000L);
    setActiveLicense(licenseStorage.createLicense(activationDate, new Date(expiryDate)), null, evaluationData);

    return LicenseState.EVALUATION; // evaluation active
  }

  final @Nullable String readLicenseUrl() {
    final String url = getOpLicenseServerUrl();
    if (url != null) {
      return url;
    }
    try {
      // The sidecar content is returned as read, without trimming.
      return Files.readString(getLicenseUrlPath());
    } catch (NoSuchFileException e) {
      return null;
    } catch (IOException e) {
      getLogger().error(e.getMessage(), e);
      return null;
    }
  }

  private Path getLicenseUrlPath() {
    final Path path = licenseStorage.getTargetFile();
    // A target file named x gets the sibling x.url.
    return path.getParent().resolve(path.getFileName().toString() + ".url");
  }

  /**
   * Returns null when activation does not apply, true when current activation data is fresh or was
   * renewed, otherwise whether the cached data is still valid.
   */
  private @Nullable Boolean performActivation(@Nullable String email, long maxAge) {
    if (activeLicenseFile == null) {
      return null;
    }
    if (activeLicenseFile.getInfo().isOnPremise()) {
      return null;
    }
    final ActivationRequest request = ActivationRequest.create(productName, evaluationLicense.getMajorVersion(), evaluationLicense.getBuildNumber(), environment, vmType, errorReporter);
    final Path path = getActivationPath();
    boolean activated = false;
    try {
      Activation response = request.activateFromFile(path);
      Date now = new Date();
      activated = response != null && response.getValidUntil().after(now);
      // Fresh means activated less than maxAge ago; with a one-day maxAge, data from two days ago
      // triggers a new request even if still valid.
      boolean isFresh = response != null && response.getActivationDate().getTime() > now.getTime() - maxAge;
      if (activated && isFresh) {
        return true;
      }
    } catch (LicenseException2 ex) {
      getLogger().warn(ex.getMessage());
    }
    try {
      // A successful response replaces the cached activation file.
      Activation response = request.requestActivation(email, activeLicenseFile);
      Files.write(path, response.getData());
      return true;
    } catch (LicenseException2 | IOException ex) {
      getLogger().warn(ex.getMessage());
    }
    // Example: cached data still valid but the request failed returns true, so scheduling keeps
    // the long delay; expired cached data returns false.
    return activated;
  }

  private @Nullable ActivationData readEvaluationLicense() {
    try {
      Path path = getEvaluationPath();
      byte[] data = Files.readAllBytes(path);
      // The parser checks the bytes; a missing file means no evaluation, while other failures are
      // logged and also give null.
      return licenseParser.confirmEvaluation(data);
    } catch (NoSuchFileException ex) {
      return null;
    } catch (IOException | LicenseException2 ex) {
      getLogger().warn(ex.getMessage());
      return null;
    }
  }

  private @NotNull Path getEvaluationPath() {
    return licenseStorage.getTargetDir().resolve("evaluation");
  }

  private @NotNull Path getActivationPath() {
    return licenseStorage.getTargetDir().resolve("activation");
  }

  /**
   * No default: null means no on-premise server is configured through this property.
   */
  private static @Nullable String getOpLicenseServerUrl() {
    return SystemProperties.getProperty("opLicenseServer.url", (String) null);
  }

  private static Logger getLogger() {
    return Log2.getLogger("sc.license.activationManager");
  }
}
