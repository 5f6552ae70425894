/*
 * SSLSocketFactory that wraps the factory already set on an HttpsURLConnection. Every call is
 * forwarded to that factory, and any resulting SSLSocket is then passed to the subclass's
 * configureSocket. install must run before the connection creates sockets, since every method
 * reads the delegate it sets. Sockets that are not SSLSockets come back unchanged.
 */
package nortania;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Additionally configures the SSLSockets created by the socket factory of an HttpsURLConnection.
 * Subclasses implement {@link #configureSocket(SSLSocket)} to configure the created SSLSockets.
 */
public abstract class ProxySslSocketFactory extends SSLSocketFactory {

  private SSLSocketFactory delegate;

  protected abstract void configureSocket(SSLSocket socket);

  // SSLSocketFactory

  @Override
  public String[] getDefaultCipherSuites() {
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(Socket s, String host, int port, boolean autoClose)
          throws IOException
  {
    return configureIfSsl(delegate.createSocket(s, host, port, autoClose));
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    return configureIfSsl(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
    return configureIfSsl(delegate.createSocket(host, port, localHost, localPort));
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    return configureIfSsl(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    return configureIfSsl(delegate.createSocket(address, port, localAddress, localPort));
  }

  // public

  public void install(HttpsURLConnection httpsConnection) {
    // The connection's current factory becomes the delegate before this factory replaces it.
    // Installing on another connection replaces the delegate for every later call on this
    // instance.
    this.delegate = httpsConnection.getSSLSocketFactory();
    httpsConnection.setSSLSocketFactory(this);
  }

  // private

  private Socket configureIfSsl(Socket so) {
    // Sockets that are not SSLSockets are returned without configuration.
    if (so instanceof SSLSocket) {
      configureSocket((SSLSocket)so);
    }
    return so;
  }

}
