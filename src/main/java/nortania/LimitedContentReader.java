/*
 * Stream source that hands each consumer the underlying stream wrapped in a LimitedInputStream
 * capped at maxBytes.
 */
package nortania;

import java.io.IOException;

import com.miratra.io.LimitedInputStream;
import com.miratra.io.StreamConsumer;
import com.miratra.io.StreamSource;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LimitedContentReader implements StreamSource
{
	final StreamSource reader;
	final int maxBytes;

	LimitedContentReader( StreamSource reader, int maxBytes )
	{
		this.reader = reader;
		this.maxBytes = maxBytes;
	}


	@Nullable
	@Override
	public Object read( @NotNull StreamConsumer consumer ) throws IOException
	{
		// Each read builds a fresh limited stream, so the cap applies to each read separately.
		final int bytes = maxBytes;
		return reader.read( s -> consumer.consume( new LimitedInputStream( s, bytes ) ) );
	}
}
