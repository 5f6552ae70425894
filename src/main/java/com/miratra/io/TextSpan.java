/*
 * One span in StyledText2, which is a styled range, a link range or a zero-width line-start marker
 * depending on the constructor used. apply reports it to a SpanVisitor with the matching callback.
 */
package com.miratra.io;

import org.jetbrains.annotations.NotNull;

import nortania.Check;

final class TextSpan
{
	/**
	 * Inclusive.
	 */
	final int start;

	/**
	 * Exclusive.
	 */
	final int end;

	/**
	 * It is -1 for style and link spans, and 0 or more for line-start markers.
	 */
	private final int breakIndex;
	private boolean bold;
	private boolean italic;
	private boolean underline;
	private boolean strike;
	private String link;

	protected TextSpan( int start, int end, boolean bold, boolean italic, boolean underline, boolean strike )
	{
		Check.assertTrue( start >= 0 );
		// Style and link spans must cover at least one character.
		Check.assertTrue( end > start );

		this.start = start;
		this.end = end;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		this.strike = strike;
		breakIndex = -1;
	}

	protected TextSpan( int index, int breakIndex )
	{
		Check.assertTrue( index >= 0 );
		Check.assertTrue( breakIndex >= 0 );

		start = index;
		// Zero width: start equals end.
		end = index;
		this.breakIndex = breakIndex;
	}

	protected TextSpan( int start, int end, @NotNull String link )
	{
		Check.assertTrue( start >= 0 );
		Check.assertTrue( end > start );

		this.start = start;
		this.end = end;
		this.link = link;
		breakIndex = -1;
	}

	protected void apply( @NotNull SpanVisitor visitor )
	{
		if( start < end && breakIndex == -1 )
		{
			// A link takes precedence over style flags. A span with no link and no flags set
			// triggers no call, and StyledText2.apply then skips its range.
			if( link != null )
			{
				visitor.visitLink( start, end, link );
			}
			else if( bold || italic || underline || strike )
			{
				visitor.visitStyle( start, end, bold, italic, underline, strike );
			}
		}
		else if( start == end && breakIndex >= 0 )
		{
			visitor.visitBreak( start, breakIndex );
		}
	}
}
