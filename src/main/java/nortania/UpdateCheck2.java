/*
 * Runs one update check: it fetches an XML feed from a URL built at construction, keeps the
 * product entries whose id and match rules fit this installation, and extracts the newest
 * applicable version, a changed major release and info notices. Candidates then pass a hash-based
 * rollout test (isDensitySatisfied) before the results reach the subclass hook deliver, which also
 * receives any I/O error. Parsing is lenient per entry: a malformed version, major or info is
 * logged and dropped rather than failing the whole check. The shared UpdateState is read when the
 * URL is built and written once a document has been fetched.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.miratra.io.EncodingWriters;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class UpdateCheck2 implements Runnable {
    private static final Logger LOG = Log2.getLogger("q.application.update");
    /**
     * When true, isDensitySatisfied passes everything, which turns the rollout filter off.
     */
    private static final boolean forceUpdateDensity = SystemProperties.getBoolean("debug.updateCheck.forceUpdateDensity", false);
    /**
     * When true, "-debug" is appended to the version name used as the product key, so a different
     * product entry in the feed is matched.
     */
    private static final boolean debugProductRoot = SystemProperties.getBoolean("debug.updateCheck.debugProductRoot", false);
    /**
     * Parses feed dates in year-month-day form; used by getRequiredDate and getOptionalDate.
     */
    private static final DateFormat dateFormat = DateUtils.wrapFormat(new SimpleDateFormat("yyyy-MM-dd"));
    private final boolean manualCheck;
    /**
     * Full check URL including the query details; it is computed once in the constructor, so its
     * hours-since-last-check value reflects construction time, not run time.
     */
    private final URL updateUrl;
    /**
     * Identifiers tested against a product's match list: the product name, every tag, and "mode-"
     * followed by the mode name.
     */
    private final Set productIds;
    private final UpdateConfig request;
    private final Credentials credentials;
    private final ConnectionOpener connector;
    private final ShellProvider proxy;

    /**
     * Receives the outcome of run. On a fetch or parse failure only error is set; when no product
     * entry matched, all four values are null; otherwise infos is a list (possibly empty), and
     * update or major is null when nothing newer passed the filters.
     */
    protected abstract void deliver(URL url, @Nullable UpdateRecord update, @Nullable ReleaseRecord major, @Nullable List infos, @Nullable IOException error);

    /**
     * Factory that returns the listener-backed UpdateCheckCallback; credentials are not checked
     * here, but the constructor rejects null.
     */
    public static UpdateCheck2 create(boolean manualCheck, Credentials credentials, @NotNull ConnectionOpener connector, Map includeDetails,
                                      @NotNull UpdateListener listener, @NotNull UpdateConfig request, @Nullable ShellProvider proxy) {
        if (connector == null) {
            throwNullError(0);
        }

        if (listener == null) {
            throwNullError(1);
        }

        if (request == null) {
            throwNullError(2);
        }

        return new UpdateCheckCallback(manualCheck, credentials, connector, includeDetails, request, proxy, listener);
    }

    /**
     * The check URL and the product id set are derived from request right away, so request must
     * already carry its URL, state, edition, product name and tags.
     */
    protected UpdateCheck2(boolean manualCheck, @NotNull Credentials credentials, @NotNull ConnectionOpener connector, Map details, @NotNull UpdateConfig request,
                           @Nullable ShellProvider proxy) {
        if (credentials == null) {
            throwNullError(3);
        }

        if (connector == null) {
            throwNullError(4);
        }

        if (request == null) {
            throwNullError(5);
        }

        this.manualCheck = manualCheck;
        this.updateUrl = buildCheckUrl(request.getUrl(), request.getState(), manualCheck, request.getEdition(), details);
        this.productIds = new HashSet();
        this.productIds.add(request.getProductName());
        this.productIds.addAll(request.getTags());
        this.productIds.add("mode-" + request.getState().getMode().getName());
        this.request = request;
        this.credentials = credentials;
        this.connector = connector;
        this.proxy = proxy;
    }

    @Override
    public void run() {
        try {
            // The lambda is handed to UpdateFetchTask.fetchWithHttpFallback together with a URL to
            // try, and deliver receives that URL, which need not be updateUrl.
            UpdateFetchTask.fetchWithHttpFallback(updateUrl, url -> {
                XmlRootHolder holder = fetchDocument(url, request.getDescription(), credentials, connector, proxy);
                VersionInfo cur = request.getCurrentVersion();
                // The check is recorded only after a document has been fetched and parsed, so a
                // failed connection leaves the previous check time in place.
                request.getState().recordCheck(cur);
                String productKey = cur.getVersionName() + (debugProductRoot ? "-debug" : "");
                List<XmlNode> products = matchProducts(holder.getRoot(), productKey, productIds);
                if (products.isEmpty()) {
                    LOG.info("No product information for '" + productKey + "' found.");
                    deliver(url, null, null, null, null);
                    return;
                }

                List infos = new ArrayList();
                UpdateRecord newVersion = null;
                ReleaseRecord newMajor = null;
                // Across all matched products, the highest version id above the current build
                // wins: with current build 100 and products offering 105 and 110, 110 is kept.
                // Only the first major whose name differs from the current major version is kept,
                // while infos are collected from every product.
                for (XmlNode product : products) {
                    UpdateRecord version = findVersion(product);
                    ReleaseRecord major = findMajor(product);
                    List<ReleaseInfo> infoList = findInfos(product);
                    int myVer = cur.getBuildNumber();
                    if (version != null && version.getId() > myVer
                            && (newVersion == null || version.getId() > newVersion.getId())) {
                        LOG.info("Newer version " + version.getName() + " found.");
                        newVersion = version;
                    }

                    if (major != null && newMajor == null && !major.getName().equals(cur.getMajorVersion())) {
                        LOG.info("New rootMajor version " + major.getName() + " found.");
                        newMajor = major;
                    }

                    for (ReleaseInfo info : infoList) {
                        String infoName = info.getName();
                        // Infos are density-filtered one at a time, so some notices can be
                        // delivered while others are held back.
                        if (!isDensitySatisfied(info.getSource())) {
                            LOG.debug("Update density not satisfied for info '" + infoName + "'");
                            continue;
                        }

                        LOG.info("Info " + infoName + " found.");
                        infos.add(info);
                    }
                }

                // The rollout filter runs after the winner is chosen, so if version 110 fails it
                // nothing is offered, even when 105 would have passed.
                if (newVersion != null && !isDensitySatisfied(newVersion.getBuild())) {
                    LOG.debug("Update density not satisfied for new version.");
                    newVersion = null;
                }

                if (newMajor != null && !isDensitySatisfied(newMajor.getSource())) {
                    LOG.debug("Update density not satisfied for new major version.");
                    newMajor = null;
                }

                deliver(url, newVersion, newMajor, infos, null);
            });
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            deliver(updateUrl, null, null, null, e);
        } catch (CancelledException e) {
            LOG.info("Update-check cancelled.");
        }

    }

    /**
     * Decides whether this installation falls in the rollout share for an entry. It passes when
     * there are no settings, forceUpdateDensity is set, the entry is mandatory on a manual check,
     * there is no extra info to hash, or the getMinorVersion value is 0. Otherwise the hash of the
     * extra info and the getReleaseNotes value is reduced modulo the getMinorVersion value and
     * must be below the getMajorVersion value: with 10 and 3, buckets 0 to 2 pass, about three
     * installations in ten. A hashing failure lets the entry through.
     */
    private boolean isDensitySatisfied(@Nullable BuildInfo3 buildInfo) {
        if (buildInfo != null && !forceUpdateDensity) {
            if (buildInfo.isMandatory() && manualCheck) {
                return true;
            }

            String extra = this.request.getExtraInfo();
            if (extra == null) {
                return true;
            }
            int cVer = buildInfo.getMajorVersion();
            int cDen = buildInfo.getMinorVersion();
            if (cDen == 0) {
                return true;
            }
            String downloadId = buildInfo.getReleaseNotes();

            try {
                // The hash places this installation in a stable bucket; only buckets below the threshold get the update.
                BigInteger mod = hash(List.of(extra, downloadId)).mod(BigInteger.valueOf(cDen));
                return mod.compareTo(BigInteger.valueOf(cVer)) < 0;
            } catch (IOException e) {
                LOG.error(e.getMessage(), e);
                return true;
            }
        } else {
            return true;
        }
    }

    /** SHA-1 hash of the UTF-8 encoded parts, as a non-negative number. */
    private static BigInteger hash(List<String> parts) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            for (String part : parts) {
                digest.update(part.getBytes(StandardCharsets.UTF_8));
                // A zero byte follows each part so that part boundaries count: ("ab", "c") and
                // ("a", "bc") hash differently.
                digest.update((byte) 0);
            }
            // Signum 1 reads the 20-byte digest as an unsigned number.
            return new BigInteger(1, digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // A missing SHA-1 provider surfaces as an IOException, which isDensitySatisfied treats
            // as a pass.
            throw new IOException(e);
        }
    }

    /**
     * Without a proxy, the stream comes from the connection that connector opens, read through
     * EncodingWriters.getInputStream; with a proxy, connector.openStream is used and also receives
     * description.
     */
    private static InputStream openConnection(URL url, String description, Credentials credentials, ConnectionOpener connector,
                                              @Nullable ShellProvider proxy) throws IOException, CancelledException {
        LOG.debug("Connecting to " + url);
        return (InputStream) (proxy == null ? EncodingWriters.getInputStream(connector.openConnection(url, credentials, true)) : connector.openStream(description, url, credentials, proxy, true));
    }

    /**
     * Try-with-resources closes the stream whether parsing succeeds or not; a parse failure
     * becomes an IOException that names only the protocol and host, so the query string with the
     * installation details stays out of the message.
     */
    private static XmlRootHolder fetchDocument(URL url, String description, Credentials credentials, @NotNull ConnectionOpener connector,
                                             @Nullable ShellProvider proxy) throws IOException, CancelledException {
        if (connector == null) {
            throwNullError(6);
        }

        XmlRootHolder document;
        try (InputStream in = openConnection(url, description, credentials, connector, proxy)) {
            try {
                StreamXmlReader reader = new StreamXmlReader(in);
                document = reader.parse();
            } catch (XmlParseException e) {
                throw new IOException("Problem while reading from " + url.getProtocol() + "://" + url.getHost(), e);
            }
        }

        return document;
    }

    @NotNull
    private static List matchProducts(XmlNode root, String productKey, Set productIds) {
        List<XmlNode> result = new ArrayList();
        List<XmlNode> products = XmlUtils.findChildren(root, "product");
        Iterator productIterator = products.iterator();

        while (productIterator.hasNext()) {
            XmlNode p = (XmlNode) productIterator.next();
            String id = p.getAttribute("id");
            if (id != null && Objects.equals(productKey, id)) {
                String match = p.getAttribute("match");
                if (match == null) {
                    result.add(p);
                } else {
                    Set matchSet = new HashSet();
                    List<String> list = TextUtil.split(match, ",", false);
                    Iterator partIterator = list.iterator();

                    while (partIterator.hasNext()) {
                        String s = (String) partIterator.next();
                        matchSet.add(s.trim());
                    }

                    boolean matchType = "or".equals(p.getAttribute("match-type"));
                    if (matchType && CollectionUtils.containsAny(matchSet, productIds) || !matchType && productIds.containsAll(matchSet)) {
                        result.add(p);
                        String matchDone = p.getAttribute("match-done");
                        if ("true".equals(matchDone)) {
                            break;
                        }
                    }
                }
            }
        }

        if (result == null) {
            throwNullError(7);
        }

        return result;
    }

    @Nullable
    private static UpdateRecord findVersion(XmlNode root) {
        List list = new ArrayList();

        Iterator versionIterator = XmlUtils.findChildren(root, "version").iterator();
        while (versionIterator.hasNext()) {
            UpdateRecord x = parseVersion((XmlNode) versionIterator.next());
            if (x == null) {
                continue;
            }
            list.add(x);
        }

        if (list.size() >= 2) {
            LOG.warn("Multiple versions found.");
            return null;
        } else {
            return list.isEmpty() ? null : (UpdateRecord) list.get(0);
        }
    }

    @Nullable
    private static ReleaseRecord findMajor(XmlNode root) {
        List list = new ArrayList();

        Iterator majorIterator = XmlUtils.findChildren(root, "major").iterator();
        while (majorIterator.hasNext()) {
            ReleaseRecord x = parseMajor((XmlNode) majorIterator.next());
            if (x == null) {
                continue;
            }
            list.add(x);
        }

        if (list.size() >= 2) {
            LOG.warn("Multiple majors found.");
            return null;
        } else {
            return list.isEmpty() ? null : (ReleaseRecord) list.get(0);
        }
    }

    @NotNull
    private static List findInfos(XmlNode root) {
        List<ReleaseInfo> list = new ArrayList();

        Iterator infoIterator = XmlUtils.findChildren(root, "info").iterator();
        while (infoIterator.hasNext()) {
            ReleaseInfo info = parseInfo((XmlNode) infoIterator.next());
            if (info == null) {
                continue;
            }
            list.add(info);
        }

        Iterator extIterator = XmlUtils.findChildren(root, "infoext").iterator();
        while (extIterator.hasNext()) {
            ReleaseInfo info = parseInfo((XmlNode) extIterator.next());
            if (info == null) {
                continue;
            }
            list.add(info);
        }

        if (list == null) {
            throwNullError(8);
        }

        return list;
    }

    @Nullable
    private static UpdateRecord parseVersion(XmlNode node) {
        Check.assertTrue(node.getName().equals("version"));

        try {
            int build = getRequiredInt(node, "build");
            String name = getRequiredText(node, "name");
            URL messageLink = getOptionalUrl(node, "location");
            String message = getOptionalText(node, "message");
            String note = getOptionalText(node, "note");
            Date date = getOptionalDate(node, "date");
            BuildInfo3 settings = parseUpdateSettings(node, date);
            return new UpdateRecord(build, name, messageLink, message, note, settings);
        } catch (XmlParseException | NumberFormatException | MalformedURLException | ParseException e) {
            LOG.warn(e.getMessage(), e);
            return null;
        }
    }

    @Nullable
    private static BuildInfo3 parseUpdateSettings(XmlNode node, @Nullable Date date) throws MalformedURLException {
        BuildInfo3 settings = null;
        URL url = getOptionalUrl(node, "update-url");
        if (url != null) {
            int delay = getOptionalInt(node, "update-delay", 0);
            int density = getOptionalInt(node, "update-density", 0);
            int densityMax = getOptionalInt(node, "update-density-max", 0);
            boolean isMandatory = getOptionalBoolean(node, "update-density-manual", true);
            String salt = TextUtil.nullToEmpty(getOptionalText(node, "update-density-salt"));
            settings = new BuildInfo3(url, date, delay, density, densityMax, isMandatory, salt);
        }

        return settings;
    }

    @Nullable
    private static ReleaseInfo parseInfo(XmlNode node) {
        Check.assertTrue(node.getName().equals("info") || node.getName().equals("infoext"));

        try {
            String name = getRequiredText(node, "id");
            Date date = getRequiredDate(node, "date");
            URL messageLink = getOptionalUrl(node, "location");
            String message = getRequiredText(node, "message");
            String notes = parseNotes(node);
            BuildInfo3 settings = parseUpdateSettings(node, date);
            return new ReleaseInfo(name, date, messageLink, message, notes, settings);
        } catch (XmlParseException | ParseException | MalformedURLException e) {
            LOG.debug(e.getMessage(), e);
            return null;
        }
    }

    /**
     * The note text is split into lines, each is passed through TextUtil.stripChars, and the lines
     * are joined with "\n"; there is no trailing newline because the separator is added only
     * before the second and later lines.
     */
    private static String parseNotes(XmlNode node) {
        XmlNode noteNode = (XmlNode) Check.requireNonNull(XmlUtils.findChild(node, "note", true));
        String notes = (String) Check.requireNonNull(noteNode.getText());
        StringBuilder sb = new StringBuilder();
        List<String> list = TextUtil.splitLines(notes, false);
        Iterator lineIterator = list.iterator();

        while (lineIterator.hasNext()) {
            String line = (String) lineIterator.next();
            if (sb.length() > 0) {
                sb.append("\n");
            }

            sb.append(TextUtil.stripChars(line, "\t", "\t "));
        }

        return sb.toString();
    }

    @Nullable
    private static ReleaseRecord parseMajor(XmlNode node) {
        Check.assertTrue(node.getName().equals("major"));

        try {
            String version = getRequiredText(node, "version");
            Date date = getRequiredDate(node, "date");
            URL messageLink = getOptionalUrl(node, "location");
            String message = getRequiredText(node, "message");
            String notes = getRequiredText(node, "note");
            BuildInfo3 settings = parseUpdateSettings(node, date);
            return new ReleaseRecord(version, date, messageLink, message, notes, settings);
        } catch (XmlParseException | ParseException | MalformedURLException e) {
            LOG.debug(e.getMessage(), e);
            return null;
        }
    }

    @NotNull
    private static String getRequiredText(XmlNode node, String name) throws XmlParseException {
        String rv = XmlUtils.findChild(node, name, true).getText();
        if (rv == null) {
            throwNullError(9);
        }

        return rv;
    }

    @Nullable
    private static String getOptionalText(XmlNode node, String name) {
        XmlNode c = XmlUtils.findChild(node, name, false);
        return c != null ? c.getText() : null;
    }

    @Nullable
    private static URL getOptionalUrl(XmlNode node, String name) throws MalformedURLException {
        XmlNode c = XmlUtils.findChild(node, name, false);
        return c != null ? new URL(c.getText()) : null;
    }

    @NotNull
    private static Date getRequiredDate(XmlNode node, String name) throws ParseException {
        XmlNode c = XmlUtils.findChild(node, name, true);
        Date rv = dateFormat.parse(c.getText());
        if (rv == null) {
            throwNullError(10);
        }

        return rv;
    }

    @Nullable
    private static Date getOptionalDate(XmlNode node, String name) throws ParseException {
        XmlNode c = XmlUtils.findChild(node, name, false);
        return c != null ? dateFormat.parse(c.getText()) : null;
    }

    /**
     * The text is parsed with Integer.parseInt, so non-numeric text throws NumberFormatException,
     * which parseVersion catches.
     */
    private static int getRequiredInt(XmlNode node, String name) {
        XmlNode c = XmlUtils.findChild(node, name, true);
        return c != null ? Integer.parseInt(c.getText()) : 0;
    }

    /**
     * An absent child gives defaultValue; a present child's text must parse as an int.
     */
    private static int getOptionalInt(XmlNode node, String name, int defaultValue) {
        XmlNode c = XmlUtils.findChild(node, name, false);
        return c != null ? Integer.parseInt(c.getText()) : defaultValue;
    }

    /**
     * Boolean.parseBoolean returns false for anything other than "true" ignoring case, so a
     * present but misspelled value turns the flag off instead of keeping the default.
     */
    private static boolean getOptionalBoolean(XmlNode node, String name, boolean defaultValue) {
        XmlNode c = XmlUtils.findChild(node, name, false);
        return c != null ? Boolean.parseBoolean(c.getText()) : defaultValue;
    }

    private static URL buildCheckUrl(URL updateUrl, UpdateState state, boolean manualCheck, String edition, Map includeDetails) {
        if (Objects.equals("file", updateUrl.getProtocol())) {
            return updateUrl;
        }

        StringBuilder updateSuffix = new StringBuilder();
        updateSuffix.append(updateUrl.toString());
        // A base URL that already has a query gets "&", so its existing parameters are kept.
        if (updateUrl.toString().contains("?")) {
            updateSuffix.append("&");
        } else {
            updateSuffix.append("?");
        }

        List<String> keys = CollectionUtils.toSortedList(includeDetails.keySet());
        Iterator keyIterator = keys.iterator();

        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            updateSuffix.append(key);
            updateSuffix.append("=");
            updateSuffix.append((String) includeDetails.get(key));
            updateSuffix.append("&");
        }

        updateSuffix.append(edition);
        updateSuffix.append("=");
        // Debug.updateCheckSelf takes precedence over a manual check, which takes precedence over
        // the configured mode.
        if (Debug.updateCheckSelf) {
            updateSuffix.append("self");
        } else if (manualCheck) {
            updateSuffix.append("manual");
        } else {
            updateSuffix.append(state.getMode());
        }

        // Hours since the previous check, or "null" if there was none.
        updateSuffix.append("&last");
        updateSuffix.append(edition);
        updateSuffix.append("=");
        Date prevTime = state.getPrevCheckTime();
        if (prevTime == null) {
            updateSuffix.append("null");
        } else {
            long now = System.currentTimeMillis();
            updateSuffix.append((now - prevTime.getTime()) / 3600000L);
        }

        // Lowercasing and the space-to-hyphen replacement apply to the whole URL, including the
        // base and every detail value, before PropertyEscapes.escape runs.
        String val = PropertyEscapes.escape(updateSuffix.toString().toLowerCase().replace(' ', '-'), true);

        try {
            return new URL(val);
        } catch (MalformedURLException e) {
            // A malformed result is wrapped in BugException instead of being thrown as a checked
            // exception.
            throw new BugException(e);
        }
    }

    /**
     * Indices 7 to 10 are the return-value checks and raise an IllegalStateException with no
     * argument; the other indices raise an IllegalArgumentException naming the argument number
     * chosen in the third switch.
     */
    private static void throwNullError(int index) {
        String format;
        switch (index) {
            case 7:
            case 8:
            case 9:
            case 10:
                format = "@NotNull method must not return null";
                break;
            default:
                format = "Argument %s for @NotNull parameter must not be null";
                break;
        }

        int argCount;
        switch (index) {
            case 7:
            case 8:
            case 9:
            case 10:
                argCount = 0;
                break;
            default:
                argCount = 1;
                break;
        }

        Object[] args = new Object[argCount];
        switch (index) {
            case 1:
            case 5:
                args[0] = "4";
                break;
            case 2:
                args[0] = "5";
                break;
            case 3:
                args[0] = "1";
                break;
            case 6:
                args[0] = "3";
                break;
            case 7:
            case 8:
            case 9:
            case 10:
                break;
            default:
                args[0] = "2";
                break;
        }

        String message = String.format(format, args);
        RuntimeException exception;
        switch (index) {
            case 7:
            case 8:
            case 9:
            case 10:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
                break;
        }

        throw exception;
    }
}
