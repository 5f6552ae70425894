package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.jetbrains.annotations.NotNull;

public interface ConnectionOpener {

    InputStream openStream(@NotNull String message, @NotNull URL target, Credentials credentials, @NotNull ShellProvider shellProvider, boolean rememberCredentials) throws IOException, CancelledException;

    InputStream openStream(@NotNull URL target, boolean rememberCredentials) throws IOException;


    default URLConnection openConnection(@NotNull URL target) throws IOException {
        return this.openConnection(target, ProxyConnector.timeouts);
    }

    /**
     * Opens a connection to the given URL.
     *
     * @param target the URL to connect to
     * @param credentials the credentials to use
     * @return the opened URL connection
     * @throws IOException if the connection cannot be established
     */
    default URLConnection openConnection(@NotNull URL target, @NotNull Credentials credentials) throws IOException {
        return this.openConnection(target, credentials, false);
    }

    URLConnection openConnection(@NotNull URL url, @NotNull Credentials credentials, boolean useCache) throws IOException;
}
