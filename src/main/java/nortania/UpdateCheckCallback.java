/*
 * Delivers update-check results to an UpdateListener by running the listener calls through
 * SwtThreads.syncExec. An error becomes a single onError call with a readable message; otherwise
 * at most one of onVersion or onMajor fires, followed by onInfo for each info and then onComplete.
 */
package nortania;

import java.io.IOException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.jetbrains.annotations.Nullable;

class UpdateCheckCallback extends UpdateCheck2 {
    /**
     * Receives every callback; it is set once at construction.
     */
    final UpdateListener listener;

    UpdateCheckCallback(boolean manualCheck, Credentials credentials, ConnectionOpener connector, Map includeDetails, UpdateConfig request, ShellProvider proxy, UpdateListener listener) {
        super(manualCheck, credentials, connector, includeDetails, request, proxy);
        this.listener = listener;
    }

    @Override
    protected void deliver(final URL url, @Nullable final UpdateRecord update, @Nullable final ReleaseRecord major,
                           @Nullable final List infos, @Nullable final IOException error) {
        final UpdateListener finalListener = this.listener;
        SwtThreads.syncExec(() -> {
            // An error produces only onError; onComplete is not called on that path.
            if (error != null) {
                StringBuilder sb = new StringBuilder();
                // For UnknownHostException, the exception message is shown as the host; other
                // errors name the protocol and host, and SSL errors add their message after a
                // blank line.
                if (error instanceof UnknownHostException) {
                    sb.append("Unknown host '");
                    sb.append(error.getMessage());
                    sb.append("'.");
                } else {
                    sb.append("Failed to connect to '");
                    sb.append(url.getProtocol());
                    sb.append("://");
                    sb.append(url.getHost());
                    sb.append("'.");
                    if (error instanceof SSLException) {
                        sb.append("\n\n");
                        sb.append(error.getMessage());
                    }
                }

                finalListener.onError(sb.toString(), error);
            } else {
                // A new version suppresses the major notice, so a listener never gets both from
                // one check.
                if (update != null) {
                    finalListener.onVersion(update);
                } else if (major != null) {
                    finalListener.onMajor(major);
                }

                if (infos != null) {
                    for (ReleaseInfo info : (List<ReleaseInfo>) infos) {
                        finalListener.onInfo(info);
                    }
                }

                finalListener.onComplete();
            }

        });
    }
}
