/*
 * Splits a character stream into lines ending in LF, lone CR or CRLF, and calls one hook per
 * ending kind. Each hook passes the text and its terminator to emitLine, and the final fragment is
 * passed with a null terminator. The single lineBuffer is cleared after every hook, so a subclass
 * must copy its contents during the call. When the replacement setting is active, characters
 * outside US-ASCII are swapped for its first character and a single warning is logged. The input
 * is closed in every case.
 */
package com.miratra.io;

import java.io.IOException;
import java.io.Reader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.ChoiceSetting;
import nortania.CollectionUtils;
import nortania.Log2;
import nortania.Logger;
import nortania.PropertyEscapes;

public abstract class AbstractLineReader
{
	private static final ChoiceSetting replaceOption = new NonAsciiReplacementOption();

	private static final Logger logger = Log2.getLogger( "q.textFileLoader" );

	/**
	 * Reused for every line and every load call; hooks receive this instance, not a copy.
	 */
	private final StringBuilder lineBuffer = new StringBuilder( 512 );

	protected AbstractLineReader()
	{
	}

	public final void load( @NotNull Reader input ) throws IOException
	{
		try
		{
			boolean carriageReturn = false;
			Set<Character> replaceChars = new HashSet<Character>();
			// The "\0" default turns replacement off; the check below compares against it.
			char repChar = replaceOption.getValue( "\0" ).charAt( 0 );
			for( int read = input.read(); read >= 0; read = input.read() )
			{
				char c = (char)read;
				if( c == '\n' )
				{
					if( carriageReturn )
					{
						onCrLf( lineBuffer );
						carriageReturn = false;
					}
					else
					{
						onLineFeed( lineBuffer );
					}
					lineBuffer.setLength( 0 );
				}
				else if( c == '\r' )
				{
					// A second CR in a row ends the previous line as a lone-CR line: "a\r\rb"
					// gives "a" with "\r", then "" with "\r", then "b".
					if( carriageReturn )
					{
						onCarriageReturn( lineBuffer );
						lineBuffer.setLength( 0 );
					}
					carriageReturn = true;
				}
				else
				{
					// A CR followed by anything other than LF was a lone line ending, so the held
					// line is emitted before this character starts a new one.
					if( carriageReturn )
					{
						onCarriageReturn( lineBuffer );
						lineBuffer.setLength( 0 );
						carriageReturn = false;
					}
					char repC = c;
					// Codes 128 and up lie outside US-ASCII; each distinct original is remembered
					// for the warning.
					if( repChar != '\0' && c >= 128 )
					{
						repC = repChar;
						replaceChars.add( c );
					}
					lineBuffer.append( repC );
				}
			}

			if( replaceChars.size() > 0 )
			{
				List<Character> sorted = CollectionUtils.toSortedList( replaceChars );
				StringBuilder text = new StringBuilder();
				text.append( "replaced characters '" );
				for( Character c: sorted )
				{
					PropertyEscapes.appendEscaped( text, c.charValue() );
				}
				text.append( "' with " );
				PropertyEscapes.appendEscaped( text, repChar );
				logger.warn( text.toString() );
			}

			// A CR at the very end of input had no following character to resolve it, so it is
			// emitted here as a lone CR.
			if( carriageReturn )
			{
				onCarriageReturn( lineBuffer );
				lineBuffer.setLength( 0 );
			}

			// Always runs, even on an empty buffer: input "a\n" yields "a" with "\n" and then ""
			// with a null terminator.
			finishLine( lineBuffer );
		}
		finally
		{
			EncodingWriters.closeQuietly( input );
		}
	}

	protected void onCarriageReturn( StringBuilder line )
	{
		emitLine( line, "\r" );
	}

	protected void onLineFeed( StringBuilder line )
	{
		emitLine( line, "\n" );
	}

	protected void onCrLf( StringBuilder line )
	{
		emitLine( line, "\r\n" );
	}

	/**
	 * Does nothing by default; terminator is null only for the last fragment.
	 */
	protected void emitLine( StringBuilder line, @Nullable String terminator )
	{
	}

	private void finishLine( StringBuilder line )
	{
		emitLine( line, null );
	}
}
