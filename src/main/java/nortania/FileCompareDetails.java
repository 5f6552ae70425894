/*
 * Loads one side of a file comparison, either as display lines or, when a match state is given, as
 * a short report of status, byte length and hash. compare applies an optional byte limit and turns
 * a limit overrun into a large-file message. It then packages lines, line-ending type and flags
 * into a result. appendFileDetails reads the source once through a counting wrapper to get both
 * the digest and the length.
 */
package nortania;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.io.EncodingWriters;
import com.miratra.io.LimitExceededException;
import com.miratra.io.LineEndingType;
import com.miratra.io.ReaderFactory;
import com.miratra.io.StreamSource;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileCompareDetails
{
	private static final Logger log = Log2.getLogger( "sc.filecompare" );

	/**
	 * Shared option read on each appendFileDetails call; when it is true, the file is not read for
	 * details.
	 */
	private static final BooleanOption skipBinaryOption = new SkipBinaryCompareOption();


	public static void appendFileDetails( @NotNull ContentMatcher.Match state, List details, @Nullable StreamSource reader )
	{
		if( reader == null )
			return;

		final String text = state.toString();
		// A non-empty state text is shown with a label chosen by isBinary; an empty text yields
		// only the binary marker line.
		if( text.length() > 0 )
		{
			String label = state.isBinary() ? "File is considered as binary" : "File content not loaded";
			details.add( label + ": " + text + "\n" );
		}
		else
		{
			details.add( "File is marked as binary.\n" );
		}

		if( skipBinaryOption.getValue() )
		{
			details.add( "Details skipped.\n" );
		}
		else
		{
			CountingContentReader countingReader = new CountingContentReader( reader );

			// Stays empty if digesting fails, and the hash line below then prints unknown.
			byte[] digest = new byte[0];

			try
			{
				digest = EncodingWriters.digest( countingReader );
			}
			catch( NoSuchAlgorithmException ex )
			{
				log.warn( ex.getMessage() );
			}
			catch( IOException ex )
			{
				Throwable cause = ThrowableUtils.getRootCause( ex );
				// A limit overrun is rethrown to the caller without being declared; other read
				// errors are only logged.
				if( cause instanceof LimitExceededException )
					throw sneakyThrow( cause );
				log.error( "Could not read " + reader, ex );
			}

			// Read after digesting, so the count covers the bytes the digest consumed; a value of
			// -1 prints as unknown.
			long length = countingReader.getLength();
			details.add( "File length: " + (length >= 0 ? DecimalFormat.getNumberInstance().format( length ) : "unknown") + "\n" );

			StringBuilder sb = new StringBuilder();
			sb.append( "SHA hash   : " );

			if( digest.length > 0 )
			{
				for( int x = 0; x < digest.length; x++ )
				{
					// Groups hex output in pairs of bytes counted from the end. A 5-byte digest
					// prints as 1 byte, a space, 2 bytes, a space and 2 bytes.
					if( x > 0 && (digest.length - x) % 2 == 0 )
						sb.append( ' ' );

					TextUtil.appendHex( digest[x], 2, sb );
				}
			}
			else
			{
				sb.append( "unknown" );
			}
			sb.append( "\n" );

			details.add( sb.toString() );
		}
		details.add( "" );
	}


	public static FileCompareDetails compare( ReaderFactory readerFactory, @Nullable StreamSource reader, @Nullable LineEndingType defaultLineEnding,
		@Nullable ContentMatcher.Match state, boolean handleExceptions, int limit, CancelToken cancelToken )
			throws IOException, CancelledException
	{
		List details = new ArrayList();
		boolean hasContent = false;
		boolean hasReadError = false;
		LineEndingType encoding = LineEndingType.UNKNOWN;

		try
		{
			if( reader == null )
			{
				details = Collections.emptyList();
			}
			else
			{
				// A limit of 0 passes the source through unbounded; any other limit routes reads
				// through a LimitedContentReader capped at that many bytes.
				StreamSource limitedReader = withOffset( reader, limit );
				try
				{
					if( state != null )
					{
						appendFileDetails( state, details, limitedReader );
					}
					else
					{
						FileContent fc = FileContent.loadContent( limitedReader, readerFactory, defaultLineEnding, null, cancelToken );
						details = fc.getLines();
						encoding = fc.getEncoding();
					}
				}
				catch( IOException ex )
				{
					Throwable exception = ThrowableUtils.getRootCause( ex );
					// Only a limit overrun is absorbed here: the large-file message is appended
					// and the read-error flag is set. Other I/O errors go to the outer handler.
					if( !(exception instanceof LimitExceededException) )
						throw ex;

					addErrorLine( details, limit );
					hasReadError = true;
				}
			}

			// Also reached after an absorbed overrun, so hasContent is true for any source unless
			// another exception escaped first.
			hasContent = reader != null;
		}
		catch( IOException ex )
		{
			// With handleExceptions set, I/O errors are logged and cancellation is swallowed, and
			// a result is still built from whatever details were gathered.
			if( !handleExceptions )
				throw ex;

			log.warn( ex.getMessage() );
		}
		catch( CancelledException ex )
		{
			if( !handleExceptions )
				throw ex;
		}

		return new FileCompareDetails( details, hasContent, encoding, state != null, hasReadError );
	}


	@NotNull
	public static StreamSource withOffset( @NotNull StreamSource reader, int limit )
	{
		if( limit == 0 )
			return reader;

		return new LimitedContentReader( reader, limit );
	}

	private final List details;
	private final boolean hasSource;
	private final LineEndingType origin;
	private final boolean hasFileContent;
	private final boolean readError;


	private FileCompareDetails( List details, boolean hasSource, LineEndingType origin, boolean hasFileContent, boolean readError )
	{
		this.details = details;
		this.hasSource = hasSource;
		this.origin = origin;
		this.hasFileContent = hasFileContent;
		this.readError = readError;
	}


	public List getDetails()
	{
		return details;
	}


	public boolean hasContent()
	{
		return hasSource;
	}


	public LineEndingType getOrigin()
	{
		return origin;
	}


	public boolean hasFileContentFlag()
	{
		return hasFileContent;
	}


	public boolean hasReadError()
	{
		return readError;
	}


	private static void addErrorLine( List details, int limit )
	{
		details.add( EditorStrings.getLargeFileMessage( limit ) );
	}


	// rethrows a checked exception without declaring it
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
	{
		throw (T)thrown;
	}
}
