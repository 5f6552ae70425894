/*
 * Counts the lines an AbstractLineReader emits; lineCount is read once load returns.
 */
package nortania;

import com.miratra.io.AbstractLineReader;
import org.jetbrains.annotations.Nullable;

final class LineCounter2 extends AbstractLineReader
{
	int lineCount;

	@Override
	protected void emitLine(StringBuilder sb, @Nullable String currentEncoding)
	{
		lineCount++;
	}
}
