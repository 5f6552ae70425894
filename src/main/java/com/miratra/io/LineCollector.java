/*
 * Reads all text from a Reader at construction, using the line splitting in AbstractLineReader.
 * Each line is stored with its terminator, or with the forced one if given, and passes through an
 * optional filter before it is kept. Flags record which ending kinds occurred so that
 * getLineEnding can classify the input afterwards.
 */
package com.miratra.io;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LineCollector extends AbstractLineReader
{
	private final List lines;

	private final String terminator;
	private final Function filter;

	private boolean sawCarriageReturn;
	private boolean sawLineFeed;
	private boolean sawCrLf;

	public LineCollector( @NotNull Reader reader, @Nullable LineEndingType lineEndingForced, @Nullable Function filter ) throws IOException
	{
		lines = new LinkedList();
		// A forced ending replaces each detected terminator; the final unterminated fragment still
		// gets none.
		terminator = lineEndingForced != null ? lineEndingForced.getSeparator() : null;

		this.filter = filter;
		// The reader is fully consumed and closed before the constructor returns. Every field used
		// by the hooks must be assigned above this call.
		load( reader );
	}

	@Override
	protected void onCarriageReturn( StringBuilder line )
	{
		sawCarriageReturn = true;
		super.onCarriageReturn( line );
	}

	@Override
	protected void onLineFeed( StringBuilder line )
	{
		sawLineFeed = true;
		super.onLineFeed( line );
	}

	@Override
	protected void onCrLf( StringBuilder line )
	{
		sawCrLf = true;
		super.onCrLf( line );
	}

	@Override
	protected void emitLine( StringBuilder line, @Nullable String terminator2 )
	{
		// The terminator is null only for the last fragment of the input.
		if( terminator2 != null )
		{
			line.append( terminator != null ? terminator : terminator2 );
		}
		String previous = line.toString();
		String processed;
		if( filter != null )
		{
			processed = (String)filter.apply( previous );
		}
		else
		{
			processed = previous;
		}
		// A filter result of null drops the line. Without a filter, the final fragment is kept
		// even when it is empty, so "a\n" yields "a\n" and "".
		if( processed != null )
		{
			lines.add( processed );
		}
	}

	@NotNull
	public List getLines()
	{
		// Returns a copy, so callers cannot change the collected lines.
		return new ArrayList( lines );
	}

	@NotNull
	public LineEndingType getLineEnding()
	{
		// CRLF sets only sawCrLf, so "a\r\nb\r\n" is WINDOWS, while "a\r\nb\n" sets two flags and
		// falls through to MIXED. Input with no endings gives UNKNOWN.
		if( sawCrLf && !sawLineFeed && !sawCarriageReturn )
		{
			return LineEndingType.WINDOWS;
		}
		if( sawLineFeed && !sawCrLf && !sawCarriageReturn )
		{
			return LineEndingType.UNIX;
		}
		if( sawCarriageReturn && !sawLineFeed && !sawCrLf )
		{
			return LineEndingType.MAC;
		}
		if( !sawCrLf && !sawLineFeed && !sawCarriageReturn )
		{
			return LineEndingType.UNKNOWN;
		}
		return LineEndingType.MIXED;
	}
}
