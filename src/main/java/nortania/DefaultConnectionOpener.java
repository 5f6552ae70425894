/*
 * Implements ConnectionOpener by forwarding each call to a static ProxyConnector method, together
 * with the ProxySettings and ProxyEnvironment fixed at construction. The variant that takes a
 * message, credentials and a ShellProvider goes through openWithRetry and may end in
 * CancelledException; the URL-only variant calls openStream, and openConnection returns a
 * configured URLConnection with a useCache flag instead of a stream.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.jetbrains.annotations.NotNull;

public final class DefaultConnectionOpener implements ConnectionOpener {

    private final ProxySettings cache;

    private final ProxyEnvironment config;

    public DefaultConnectionOpener(@NotNull ProxySettings cache, @NotNull ProxyEnvironment config) {
        this.cache = cache;
        this.config = config;
    }

    @Override
    public InputStream openStream(@NotNull String message, @NotNull URL target, Credentials credentials, @NotNull ShellProvider shellProvider, boolean rememberCredentials) throws IOException, CancelledException {
        return ProxyConnector.openWithRetry(message, target, credentials, this.cache, this.config, shellProvider, rememberCredentials);
    }

    @Override
    public InputStream openStream(@NotNull URL target, boolean rememberCredentials) throws IOException {
        return ProxyConnector.openStream(target, this.cache, this.config, rememberCredentials);
    }

    @Override
    public URLConnection openConnection(@NotNull URL url, @NotNull Credentials credentials, boolean useCache) throws IOException {
        return ProxyConnector.openConfiguredConnection(url, credentials, this.cache, this.config, useCache);
    }
}
