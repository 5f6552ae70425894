/*
 * Opens URL connections and streams, choosing the route from ProxySettings. File URLs always
 * connect directly, and so do non-proxy hosts when a proxy is in use. Auto-detect asks the default
 * ProxySelector. A configured host gets an HTTP proxy with optional authentication. Otherwise the
 * connection is direct. Each connection gets the timeouts passed in, which default to values a
 * static initializer reads once. openWithRetry runs off the SWT thread and blocks on a dialog to
 * let the user retry or cancel. openStream instead retries unknown-host errors silently.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.List;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProxyConnector
{
	private static final Logger log = Log2.getLogger( "q.proxy" );

	/** Default connect and read timeouts. */
	public static final Credentials timeouts;

	public ProxyConnector()
	{
	}

	/**
	 * @return a new input stream opened with the given settings.
	 * @throws CancelledException if the URL cannot be opened AND the user
	 *         chooses to cancel.
	 */
	@NotNull
	public static InputStream openWithRetry( @NotNull final String host, @NotNull final URL url, final Credentials timeouts, @NotNull final ProxySettings proxySettings,
			@NotNull final ProxyEnvironment proxyEnvironment, @NotNull final ShellProvider shellProvider, final boolean isTrustedHost )
			throws IOException, CancelledException
	{
		// The retry path blocks until a dialog returns a result, so the caller must not be the SWT
		// thread.
		SwtThreads.checkNotSwtThread();

		// The loop ends by returning a stream, by rethrowing an IOException that is not a
		// connection error, or by CancelledException when the user declines.
		while( true )
		{
			// Failures while setting up the connection, such as an unresolvable proxy host, happen
			// outside the try, so they propagate without a dialog.
			final URLConnection connection = openConfiguredConnection( url, timeouts, proxySettings, proxyEnvironment, isTrustedHost );
			try
			{
				return com.miratra.io.EncodingWriters.getInputStream( connection );
			}
			catch( final IOException e )
			{
				final String msg = "Could not connect to " + url.getProtocol() + "://" + url.getHost() + ".";

				log.warn( msg, e );

				if( !shouldRetry( e, msg, host, proxySettings, proxyEnvironment, shellProvider ) )
					throw e;
			}
		}
	}

	public static InputStream openStream( @NotNull final URL url, @NotNull final ProxySettings proxySettings, @NotNull final ProxyEnvironment proxyEnvironment,
			boolean isTrustedHost ) throws IOException
	{
		// Only UnknownHostException is retried here. With the defaults of 30 retries and a 1000 ms
		// delay, a host that never resolves fails after 31 attempts and about 30 seconds of
		// sleeping.
		int retryCount = 0;
		while( true )
		{
			try
			{
				return com.miratra.io.EncodingWriters.getInputStream( openConfiguredConnection( url, timeouts, proxySettings, proxyEnvironment, isTrustedHost ) );
			}
			catch( final UnknownHostException e )
			{
				if( retryCount++ < maxRetries.getValue() )
				{
					/*
					 * The network may not be ready yet, e.g. shortly after
					 * the sleep mode.
					 */
					log.warn( e.getMessage() + " retry " + retryCount );
					ThreadUtil.sleepMillis( retryDelay.getValue() );
				}
				else
				{
					throw e;
				}
			}
		}
	}

	@NotNull
	public static URLConnection openConnection( @NotNull final URL url, @NotNull final ProxySettings proxySettings, @NotNull final ProxyEnvironment proxyEnvironment )
			throws IOException
	{
		// Uses the shared default timeouts.
		return openConnection( url, timeouts, proxySettings, proxyEnvironment );
	}

	@NotNull
	public static URLConnection openConnection( @NotNull final URL url, @NotNull final Credentials timeouts, @NotNull final ProxySettings proxySettings,
			@NotNull final ProxyEnvironment proxyEnvironment ) throws IOException
	{
		// Passes isTrustedHost as false, so the fingerprint trust manager is never applied on this
		// path.
		return openConfiguredConnection( url, timeouts, proxySettings, proxyEnvironment, false );
	}

	/**
	 * @param url the URL to connect to
	 * @param timeouts connection timeouts
	 * @param proxySettings proxy settings
	 * @param proxyEnvironment proxy environment to use when obtaining a password
	 * @return a URL connection set up with the given parameters.
	 * @throws IOException
	 */
	@NotNull
	public static URLConnection openConfiguredConnection( @NotNull final URL url, @NotNull final Credentials timeouts, @NotNull final ProxySettings proxySettings,
			@NotNull final ProxyEnvironment proxyEnvironment, final boolean isTrustedHost ) throws IOException
	{
		// A null effective host means no explicit proxy is configured. The port is used only
		// together with a host.
		final String host = proxySettings.getEffectiveHost();
		final int port = proxySettings.getPort();
		final String user = proxySettings.getEffectiveUser();

		URLConnection con = null;

		// This parses as ((autoDetect or host set) and URL host is non-proxy) or file protocol.
		// With no proxy configured, a host listed as non-proxy falls through to the last branch
		// and is resolved first.
		if( ( proxySettings.isAutoDetect() || host != null ) && isNonProxyHost( url.getHost() ) || "file".equals( url.getProtocol() ) )
		{
			log.debug( url + " ignored for proxy handling" );
			con = url.openConnection();
		}
		else if( proxySettings.isAutoDetect() )
		{
			log.debug( "auto-detecting proxy for " + url );

			List<Proxy> proxies = null;
			try
			{
				// Converting the URL to a URI can fail, and that failure is rethrown as an
				// IOException that names the URL.
				proxies = ProxySelector.getDefault().select( url.toURI() );
			}
			catch( final IllegalArgumentException | URISyntaxException e )
			{
				throw new IOException( "Could not convert URL " + url + " to URI", e );
			}

			// Entries are tried in order, skipping nulls, and the first one that openConnection
			// accepts is kept. A proxy whose address is null, such as Proxy.NO_PROXY, stands for a
			// direct connection.
			for( final Proxy proxy : proxies )
			{
				if( proxy == null )
					continue;
				final SocketAddress address = proxy.address();

				if( address == null )
					log.debug( " no proxy" );
				else
					log.info( "using auto-detected proxy at " + address + " for " + url );

				try
				{
					con = url.openConnection( proxy );
					break;
				}
				catch( final IOException e )
				{
					log.warn( " problem connecting to proxy " + proxy, e );
				}
			}

			// Reached when the selector returned no usable entry or openConnection threw for every
			// entry.
			if( con == null )
				throw new IOException( "Could not auto-detect a proxy to " + url + "." );
		}
		else if( host != null )
		{
			log.debug( "using proxy " + host + " (user: " + user + ") for accessing " + url );

			// Authenticator.setDefault replaces the JVM-wide default authenticator, so these
			// credentials apply beyond this connection.
			if( user != null )
			{
				final String password = proxyEnvironment.getPassword();
				Authenticator.setDefault( new ProxyAuthenticator( user, password ) );
			}
			
			// Resolving the proxy host first turns a lookup failure into an IOException that names
			// the proxy host.
			checkHostResolvable( host, "proxy host" );
			final InetSocketAddress socketAdress = new InetSocketAddress( host, port );
			// The proxy type is always HTTP, on the configured port.
			con = url.openConnection( new Proxy( Proxy.Type.HTTP, socketAdress ) );
		}
		else
		{
			log.debug( "using no proxy accessing " + url );

			// The target host is checked the same way before a direct connection.
			checkHostResolvable( url.getHost(), "host" );
			con = url.openConnection();
		}

		// The fingerprint trust manager is applied only when the host is trusted and the
		// connection is HTTPS.
		if( isTrustedHost && con instanceof HttpsURLConnection )
			FingerprintTrustManager.applyTo( (HttpsURLConnection) con );

		// Every branch reaches this line, so the timeouts are set before the connection is
		// returned to the caller.
		timeouts.apply( con );
		return con;
	}

	/**
	 * Returns false for errors other than socket timeouts, socket errors and unknown hosts, so the
	 * caller rethrows them. For connection errors it builds details from the proxy host and port,
	 * if a proxy is set, plus the exception message. It then blocks on the dialog and returns true
	 * to retry, or throws CancelledException.
	 */
	private static boolean shouldRetry( @NotNull final IOException e, @NotNull final String message, @NotNull final String host, @NotNull final ProxySettings proxySettings,
			@NotNull final ProxyEnvironment proxyEnvironment, @NotNull final ShellProvider shellProvider ) throws CancelledException
	{
		SwtThreads.checkNotSwtThread();

		if( !isConnectionError( e ) )
			return false;

		final StringBuilder details = new StringBuilder();
		final String effectiveProxy = proxySettings.getEffectiveHost();

		if( effectiveProxy != null )
		{
			//@formatter:off
			details.append( "Tried to connect using the proxy server " ).append( effectiveProxy ).append(", port ").append( proxySettings.getPort() ).append(".\n" );
			//@formatter:on
		}

		details.append( "Details: " ).append( e.getMessage() );

		// The supplier builds a fresh dialog that receives the finished details text.
		final boolean retry = BlockingResultWaiter.waitForSuccess( () -> new ProxyConnectionFailedDialog( message, details.toString(), host, proxySettings, proxyEnvironment,
				shellProvider ) );

		if( !retry )
			throw new CancelledException();

		return true;
	}

	/**
	 * ConnectException and NoRouteToHostException extend SocketException, so they count as
	 * connection errors too.
	 */
	private static boolean isConnectionError( final Exception e )
	{
		return e instanceof SocketTimeoutException || e instanceof SocketException || e instanceof UnknownHostException;
	}

	private static void checkHostResolvable( final String host, final String texty ) throws IOException
	{
		// Setting the system property proxy.skipResolveIp to true skips the lookup entirely.
		if( SystemProperties.getBoolean( "proxy.skipResolveIp", false ) )
			return;

		// A host that never resolves gets 11 lookups with one-second sleeps between them, so the
		// failure arrives after about ten seconds.
		int retry = 10;
		while( true )
		{
			try
			{
				final InetAddress hostAddr = InetAddress.getByName( host );
				log.debug( "Host '" + host + "' resolved to IP address " + hostAddr.getHostAddress() );
				break;
			}
			catch( final UnknownHostException e )
			{
				if( retry == 0 )
					throw new IOException( "Could not resolve the IP address of the " + texty + " '" + host + "'.", e );
				retry--;
				ThreadUtil.sleepSeconds( 1.0 );
			}
		}
	}

	/**
	 * Checks the host first against the pipe-separated glob patterns in the http.nonProxyHosts
	 * property, then against the no_proxy and NO_PROXY environment variables. A null host never
	 * matches.
	 */
	private static boolean isNonProxyHost( @Nullable final String host )
	{
		if( host == null )
			return false;

		final String hosts = SystemProperties.getSystemProperty( "http.nonProxyHosts" );

		if( hosts != null )
		{
			final StringTokenizer tokens = new StringTokenizer( hosts, "|" );

			while( tokens.hasMoreTokens() )
			{
				final String token = tokens.nextToken().trim();

				// Each token is trimmed before it becomes a glob. StringTokenizer never yields
				// empty tokens between adjacent pipes.
				final GlobPredicate filter = new GlobPredicate( token );
				if( filter.matches( host ) )
					return true;
			}
		}

		// no_proxy et al might also be set
		return matchesNoProxyEnv( "no_proxy", host ) || matchesNoProxyEnv( "NO_PROXY", host );
	}

	/**
	 * Entries are split on commas and compared untrimmed and case-sensitively. An entry with a
	 * leading dot matches any strictly longer host ending with it, so .corp matches a.corp but not
	 * corp. Any other entry must equal the host exactly.
	 */
	private static boolean matchesNoProxyEnv( final String envName, final String host )
	{
		final String list = System.getenv( envName );
		if( list == null )
			return false;

		for( final String token : list.split( "," ) )
		{
			if( token.startsWith( "." ) )
			{
				if( host.length() > token.length() && host.endsWith( token ) )
					return true;
			}
			else if( host.equals( token ) )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Runs once at class initialization, so later changes to either timeout setting do not reach
	 * the shared timeouts.
	 */
	static
	{
		final int connectTimeout = new ProxyConnectTimeoutSetting().getValue();
		final int readTimeout = new ProxyReadTimeoutSetting().getValue();
		timeouts = new Credentials( connectTimeout, readTimeout );
	}

	/** How often opening a URL connection is retried if the host was not found.
	 */
	private static final RangedIntSetting maxRetries = new MaxRetriesSetting();

	/** The milliseconds to wait between retries of opening a URL connection.
	 */
	private static final RangedIntSetting retryDelay = new RetryDelaySetting();
}
