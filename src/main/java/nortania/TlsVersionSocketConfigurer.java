package nortania;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Restricts the enabled protocols of a socket to those of TLSv1.2 and TLSv1.3
 * which the socket supports.
 */
class TlsVersionSocketConfigurer extends ProxySslSocketFactory {
    final BugFileReporter owner;

    TlsVersionSocketConfigurer(BugFileReporter owner) {
        this.owner = owner;
    }

    @Override
    protected void configureSocket(SSLSocket sslSocket) {
        final List<String> list = new ArrayList<>(Arrays.asList(sslSocket.getSupportedProtocols()));
        list.retainAll(Arrays.asList("TLSv1.2", "TLSv1.3"));
        sslSocket.setEnabledProtocols(list.toArray(new String[0]));
    }
}
