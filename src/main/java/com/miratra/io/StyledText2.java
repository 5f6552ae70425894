/*
 * Builds plain text while recording spans over it. Style flags are toggled on and off, and each
 * change closes the previous styled run as a span. Link text is gathered in pending and turned
 * into a link span by flushPending. Line starts are recorded lazily as zero-width spans. apply
 * walks the spans in insertion order and fills the gaps between them with plain ranges.
 */
package com.miratra.io;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import nortania.TextUtil;

/**
 * Plain text together with the style, link and line-start spans collected for it.
 */
public final class StyledText2
{
	final StringBuilder text;

	private final List spans;
	private int spanStart;
	private boolean bold;
	private boolean italic;
	private boolean underline;
	private boolean strike;

	/**
	 * Set when a new line should be marked; the marker is added only when the next text actually
	 * arrives.
	 */
	boolean lineStartPending;
	/**
	 * Non-null while link text is being gathered; appendText routes text here instead of into
	 * text.
	 */
	StringBuilder pending;

	StyledText2()
	{
		text = new StringBuilder();
		spans = new ArrayList();
		// A value of -1 means no run has started yet, so the first toggleStyles call adds no span.
		spanStart = -1;
	}

	@NotNull
	public String getText()
	{
		return text.toString();
	}

	public void apply( @NotNull SpanVisitor visitor )
	{
		int index = 0;
		Iterator i = spans.iterator();
		while( i.hasNext() )
		{
			TextSpan span = (TextSpan)i.next();
			// Relies on spans being added in increasing start order. With spans [3,5) and [7,9)
			// over 10 chars, the visitor gets range 0-3, the span, range 5-7, the span, and range
			// 9-10. A zero-width break span just moves index to its position.
			if( span.start > index )
			{
				visitor.visitRange( index, span.start );
			}
			span.apply( visitor );
			index = span.end;
		}
		if( index < text.length() )
		{
			visitor.visitRange( index, text.length() );
		}
	}

	/*
	 * Helpers
	 */

	private void appendText( String s )
	{
		if( pending != null )
		{
			pending.append( s );
		}
		else
		{
			if( lineStartPending )
			{
				// Marking here places the marker at the first character of the new line, not after
				// the previous newline.
				markLineStart();
			}
			text.append( s );
		}
	}

	final void markLineStart()
	{
		// The break index is the number of newlines before this point, so "a\nb\n" gives 2.
		spans.add( new TextSpan( text.length(), TextUtil.countChar( text, '\n' ) ) );
		lineStartPending = false;
	}

	final void flushPending()
	{
		int posBlank = pending.indexOf( " " );
		int posNewline = pending.indexOf( "\n" );
		// pos is the first blank or newline, or -1 if there is neither. Pending "target label"
		// splits into the link "target" and the shown text "label".
		int pos = posBlank >= 0 ? ( posNewline >= 0 ? Math.min( posBlank, posNewline ) : posBlank ) : posNewline;
		String link;
		String urlText;
		// A leading separator means there is no link target, and nothing is appended.
		if( pos == 0 )
		{
			link = "";
			urlText = "";
		}
		else if( pos > 0 )
		{
			link = pending.substring( 0, pos );
			urlText = pending.substring( pos + 1 );
		}
		else if( pending.indexOf( "http://" ) == 0 )
		{
			link = pending.toString();
			urlText = pending.substring( "http://".length() );
		}
		else
		{
			link = pending.toString();
			urlText = link;
		}
		// An empty shown text, as with "target ", adds neither text nor a span.
		if( urlText.length() > 0 )
		{
			text.append( urlText );
			spans.add( new TextSpan( spanStart, text.length(), link ) );
		}
		pending = null;
		// Restarts the run after the link, so a following style span does not cover the link text.
		spanStart = text.length();
	}

	final boolean isAtLineStart()
	{
		return text.isEmpty() || text.charAt( text.length() - 1 ) == '\n';
	}

	final void toggleStyles( boolean bold, boolean italic, boolean underline, boolean strike )
	{
		int index = text.length();
		// A span is added only if the run is non-empty and some style is active in it.
		if( spanStart >= 0 && spanStart != index && ( this.bold || this.italic || this.underline || this.strike ) )
		{
			spans.add( new TextSpan( spanStart, index, this.bold, this.italic, this.underline, this.strike ) );
		}

		// XOR flips the styles passed as true and leaves the rest unchanged: with bold on,
		// toggleStyles(true, false, false, false) turns bold off.
		this.bold ^= bold;
		this.italic ^= italic;
		this.underline ^= underline;
		this.strike ^= strike;
		spanStart = index;
	}

	final void appendRemainder( @NotNull String string, int index, boolean escape )
	{
		if( pending != null )
		{
			flushPending();
		}
		// When escape is true, the rest of the string is dropped; otherwise the text from index on
		// is appended.
		if( !escape && index < string.length() )
		{
			appendText( string.substring( index ) );
		}
	}
}
