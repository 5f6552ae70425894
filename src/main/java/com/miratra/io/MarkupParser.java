package com.miratra.io;

import org.jetbrains.annotations.NotNull;

/**
 * Parses the simple markup of dialog and notification texts: {@code *bold*}, {@code /italic/}, {@code _underline_}, {@code `code`},
 * links as {@code [target text]}, list items as lines starting with {@code "- "} and {@code \} to escape a markup character.
 */
public final class MarkupParser
{
	private static final String STYLE_CHARS = "*/_`";
	private static final String ESCAPABLE_CHARS = "*/_`[]\\-";

	@NotNull
	public StyledText2 parse( @NotNull String string )
	{
		final StyledText2 result = new StyledText2();
		final boolean[] active = new boolean[STYLE_CHARS.length()];
		int segmentStart = 0;
		for( int i = 0; i < string.length(); i++ )
		{
			final char c = string.charAt( i );
			final char next = i + 1 < string.length() ? string.charAt( i + 1 ) : 0;
			if( c == '\\' && ESCAPABLE_CHARS.indexOf( next ) >= 0 )
			{
				appendSegment( result, string, segmentStart, i );
				segmentStart = i + 1;
				i++;
			}
			else if( c == '[' && result.pending == null )
			{
				appendSegment( result, string, segmentStart, i );
				if( result.lineStartPending )
				{
					result.markLineStart();
				}
				result.toggleStyles( false, false, false, false );
				result.pending = new StringBuilder();
				segmentStart = i + 1;
			}
			else if( c == ']' && result.pending != null )
			{
				appendSegment( result, string, segmentStart, i );
				result.flushPending();
				segmentStart = i + 1;
			}
			else if( ( c == '-' || c == '*' ) && next == ' ' && result.pending == null && ( i == 0 || string.charAt( i - 1 ) == '\n' ) )
			{
				appendSegment( result, string, segmentStart, i );
				if( result.isAtLineStart() )
				{
					result.lineStartPending = true;
				}
				segmentStart = i + 2;
				i++;
			}
			else if( STYLE_CHARS.indexOf( c ) >= 0 && result.pending == null )
			{
				final int style = STYLE_CHARS.indexOf( c );
				if( active[style] ? isCloser( string, i ) : isOpener( string, i ) )
				{
					appendSegment( result, string, segmentStart, i );
					result.toggleStyles( style == 0, style == 1, style == 2, style == 3 );
					active[style] = !active[style];
					segmentStart = i + 1;
				}
			}
		}
		appendSegment( result, string, segmentStart, string.length() );
		if( result.pending != null )
		{
			result.flushPending();
		}
		return result;
	}

	private static void appendSegment( @NotNull StyledText2 result, @NotNull String string, int start, int end )
	{
		if( start >= end )
		{
			return;
		}
		if( result.pending != null )
		{
			result.pending.append( string, start, end );
		}
		else
		{
			result.appendRemainder( string.substring( start, end ), 0, false );
		}
	}

	/**
	 * A style character opens a style after whitespace or an opening bracket or quote, directly before a word, and only if it is
	 * closed later in the same line.
	 */
	private static boolean isOpener( @NotNull String string, int index )
	{
		final char previous = index > 0 ? string.charAt( index - 1 ) : ' ';
		if( !Character.isWhitespace( previous ) && "(\"'".indexOf( previous ) < 0 )
		{
			return false;
		}
		if( index + 1 >= string.length() || !Character.isLetterOrDigit( string.charAt( index + 1 ) ) )
		{
			return false;
		}
		final char c = string.charAt( index );
		for( int i = index + 2; i < string.length() && string.charAt( i ) != '\n'; i++ )
		{
			if( string.charAt( i ) == c && isCloser( string, i ) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * A style character closes a style directly after a word and before whitespace, punctuation or the end.
	 */
	private static boolean isCloser( @NotNull String string, int index )
	{
		if( index == 0 || Character.isWhitespace( string.charAt( index - 1 ) ) )
		{
			return false;
		}
		return index + 1 >= string.length() || Character.isWhitespace( string.charAt( index + 1 ) ) || ".,;:!?)\"'".indexOf( string.charAt( index + 1 ) ) >= 0;
	}
}
