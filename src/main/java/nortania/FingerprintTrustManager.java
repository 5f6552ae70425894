/*
 * Pins HTTPS server certificates to a configured list of SHA fingerprints instead of the usual
 * certificate checks. applyTo reads the setting and, when it is non-empty, installs a socket
 * factory on that one connection whose SSL context uses this trust manager. During the handshake
 * checkServerTrusted compares each chain position with the list entry at the same index, where *
 * matches anything and a trailing empty entry forbids extra certificates. Client chains are only
 * logged, and no accepted issuers are announced.
 */
package nortania;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;

public class FingerprintTrustManager implements X509TrustManager {

  private static final Logger log = Log2.getLogger( "q.https" );
  private static final ChoiceSetting fingerprintSetting = new TrustedFingerprintsSetting();

  /**
   * Entries in setting order, each trimmed; an empty string appears for an empty item or for a
   * trailing comma.
   */
  private final List expectedFingerprints;

  /**
   * Installs a {@link FingerprintTrustManager} on given connection if the
   * corresponding setting is non-empty.
   */
  public static void applyTo( @NotNull HttpsURLConnection urlConnection ) throws IOException
  {
    String trustedFingerprints = TextUtil.trimToNull( fingerprintSetting.getValue() );
    if( trustedFingerprints != null ) {
      TrustManager trustManager = new FingerprintTrustManager( trustedFingerprints );
      // No key managers, so no client certificate is offered; createSslContext picks the protocol.
      SSLContext sslcontext = createSslContext( new KeyManager[ 0 ], new TrustManager[] { trustManager } );
      SSLSocketFactory newFactory = sslcontext.getSocketFactory();
      urlConnection.setSSLSocketFactory( newFactory );
    }
  }

  private FingerprintTrustManager( @NotNull String trustedFingerprints ) {
    expectedFingerprints = new ArrayList();
    for( String fingerprint : trustedFingerprints.split( "," ) ) {
      expectedFingerprints.add( TextUtil.trimToEmpty( fingerprint ) );
    }
    // String.split drops trailing empty strings, so "*,AB," splits into two entries; this adds the
    // third, empty one that marks the list as closed.
    if( trustedFingerprints.endsWith( "," ) ) {
      expectedFingerprints.add( "" );
    }
  }

  @Override
  public void checkClientTrusted( X509Certificate[] certificatechain, String auth ) throws CertificateException {
    log.debug( "checkClientTrusted: s=" + auth );
    logCertificates( certificatechain );
    log.debug( " => trusted" );
  }

  @Override
  public void checkServerTrusted( X509Certificate[] certificatechain, String auth ) throws CertificateException {
    log.debug( "checkServerTrusted s=" + auth );
    logCertificates( certificatechain );
    if( certificatechain.length == 0 ) {
      throw new CertificateException( "No certificates to check" );
    }
    // A shorter chain passes only when it lacks just the closing empty entry: the list ["*", "X",
    // ""] accepts 2 certificates but rejects 1, and without an empty last entry any shorter chain
    // fails.
    if( certificatechain.length < expectedFingerprints.size() ) {
      String last = (String)expectedFingerprints.get(expectedFingerprints.size() - 1);
      if( certificatechain.length < expectedFingerprints.size() - 1
          || last.length() >= 1 ) {
        throw new CertificateException( "Certificate chain is too short" );
      }
    }
    int errorPosition = -1;
    // Longer chains are accepted once all entries have matched, unless the last entry is empty: a
    // certificate at that index never equals "" and ends the loop as a mismatch.
    for( int idx = 0; idx < certificatechain.length; idx++ ) {
      X509Certificate certificate = certificatechain[ idx ];
      String fingerprint = fingerprint( certificate, "SHA" );
      if( idx >= expectedFingerprints.size() ) {
        break;
      }
      String expected = (String)expectedFingerprints.get( idx );
      boolean wildCardMatch = "*".equals( expected );
      // Exact string comparison, so entries must use the uppercase, colon-separated form built by
      // fingerprint.
      if( !Objects.equals( fingerprint, expected ) && !wildCardMatch ) {
        errorPosition = idx;
        break;
      }
      log.debug( " => " + describeCertificate( idx, certificate ) + " trusted" + ( wildCardMatch ? " by wildcard" : "" ) );
    }
    if( errorPosition >= 0 ) {
      log.info( " => certificate #" + errorPosition + " not trusted" );
      StringBuilder message = new StringBuilder();
      message.append( "Certificate #" );
      message.append( errorPosition );
      message.append( " is not trusted." );
      message.append( "\n\n" );
      message.append( "Certificate chain:" );
      message.append( "\n" );
      // The message lists every certificate with its fingerprint, which shows the values to put
      // into the setting.
      for( int idx = 0; idx < certificatechain.length; idx++ ) {
        message.append( describeCertificate( idx, certificatechain[ idx ] ) );
        message.append( "\n" );
      }
      throw new CertificateException( message.toString() );
    }
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    log.debug( "getAcceptedIssuers" );
    X509Certificate[] result = new X509Certificate[ 0 ];
    log.debug( " => " + Arrays.toString( result ) );
    return result;
  }

  //////////////////
  // helping methods

  private static SSLContext createSslContext( KeyManager[] kms, TrustManager[] tms ) throws IOException {
    // Protocols are tried in order; an unsupported one moves on, a key management failure aborts
    // at once, and the last unsupported error is rethrown wrapped in IOException.
    NoSuchAlgorithmException noSuchAlgorithmException = null;
    for( String protocol : (List<String>)getProtocols() ) {
      try {
        SSLContext context = SSLContext.getInstance( protocol );
        context.init( kms, tms, null );
        return context;
      } catch( NoSuchAlgorithmException exception ) {
        noSuchAlgorithmException = exception;
      } catch( KeyManagementException exception ) {
        throw new IOException( exception.getMessage() );
      }
    }
    if( noSuchAlgorithmException != null ) {
      throw new IOException( noSuchAlgorithmException );
    }
    // Only reached when getProtocols returns no entries.
    throw new IOException( new NoSuchAlgorithmException() );
  }

  private static List getProtocols() {
    List result = new ArrayList();
    result.add( "TLS" );
    result.add( "SSLv3" );
    return result;
  }

  private static void logCertificates( X509Certificate[] certificatechain ) throws CertificateException {
    for( int idx = 0; idx < certificatechain.length; idx++ ) {
      X509Certificate certificate = certificatechain[ idx ];
      log.debug( describeCertificate( idx, certificate ) );
    }
  }

  @NotNull
  private static String describeCertificate( int idx, X509Certificate certificate ) throws CertificateException {
    return "  certificate #" + idx
           + ": " + certificate.getSubjectDN()
           + " [" + fingerprint( certificate, "SHA" ) + "]";
  }

  private static String fingerprint( X509Certificate certificate, String type ) throws CertificateException {
    // The DER-encoded certificate digested with "SHA" (SHA-1) gives 20 bytes, rendered as 40 hex
    // digits joined by 19 colons.
    byte[] data = certificate.getEncoded();
    MessageDigest messageDigest;
    try {
      messageDigest = MessageDigest.getInstance( type );
    } catch( NoSuchAlgorithmException e ) {
      throw new CertificateException( "Can't create " + type + "-digest!" );
    }
    byte[] digest = messageDigest.digest( data );
    StringBuffer result = new StringBuffer();
    for( int idx = 0; idx < digest.length; idx++ ) {
      appendHex( digest[ idx ], result );
      if( idx < digest.length - 1 ) {
        result.append( ":" );
      }
    }
    return result.toString();
  }

  private static void appendHex( byte data, StringBuffer result ) {
    char[] hexDigits = new char[]
      { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    // Masking before the shift avoids sign extension: byte -1 gives (0xFFFFFFFF & 0xF0) >> 4 = 15
    // and low nibble 15, so "FF".
    int left = ( data & 0xf0 ) >> 4;
    int right = data & 0x0f;
    result.append( hexDigits[ left ] );
    result.append( hexDigits[ right ] );
  }
}
