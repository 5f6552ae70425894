/*
 * Holds the fixed settings an update check needs: server URL, current version, product data, the
 * shared update state, proxy and password helpers, file operations and an executor. Every field is
 * set once in the constructor and handed out as is, except tags, which are returned as an
 * unmodifiable view.
 */
package nortania;

import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.Nullable;

public class UpdateConfig {
    private final URL                                   url;
    private final VersionInfo currentVersion;
    private final String                                productName;
    private final Set                             tags;
    private final UpdateState state;
    private final ProxySettings                                      licenseManager;
    private final PasswordFactory                                    environment;
    private final String                                edition;
    private final com.miratra.io.ModulusExponentPair fileOps;
    private final Executor                                  executor;
    private final String                                extraInfo;
    private final String                                description;

    public UpdateConfig(URL url, VersionInfo currentVersion, String productName, Set tags, @Nullable String extraInfo, String description,
        UpdateState state, ProxySettings licenseManager, PasswordFactory environment, String edition,
        com.miratra.io.ModulusExponentPair fileOps, Executor executor)
    {
        this.url = url;
        this.currentVersion = currentVersion;
        this.productName = productName;
        this.tags = tags;
        this.extraInfo = extraInfo;
        this.description = description;
        this.state = state;
        this.licenseManager = licenseManager;
        this.environment = environment;
        this.edition = edition;
        this.fileOps = fileOps;
        this.executor = executor;
    }

    public URL getUrl() {
        return url;
    }

    public VersionInfo getCurrentVersion() {
        return currentVersion;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * An unmodifiable view of the stored set. Callers cannot change it through this view, but
     * changes made through the reference passed to the constructor still show through.
     */
    public Set getTags() {
        return Collections.unmodifiableSet(tags);
    }


    /**
     * May be null, since the constructor accepts a nullable extraInfo.
     */
    @Nullable
    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * The same UpdateState instance is returned every time, so UpdateChecker and its handlers
     * share one state object.
     */
    public UpdateState getState() {
        return state;
    }

    public ProxySettings getLicenseManager() {
        return licenseManager;
    }

    public PasswordFactory getEnvironment() {
        return environment;
    }

    public String getEdition() {
        return edition;
    }

    public com.miratra.io.ModulusExponentPair getFileOps() {
        return fileOps;
    }

    public String getDescription() {
        return description;
    }

    /**
     * UpdateChecker runs interactive checks, latest-build checks and installs on this executor and
     * also passes it to its UpdateManager.
     */
    public Executor getExecutor() {
        return executor;
    }
}
