/*
 * The callbacks StyledText2.apply issues in text order: unstyled ranges, styled ranges, link
 * ranges, and zero-width line-start markers that carry their line index.
 */
package com.miratra.io;

public interface SpanVisitor
{
	void visitRange( int start, int end );
	void visitStyle( int start, int end, boolean bold, boolean italic, boolean underline, boolean strike );
	void visitLink( int start, int end, String url );
	void visitBreak( int start, int breakIndex );
}
