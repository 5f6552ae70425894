/*
 * Wraps a stream source so that the bytes the consumer reads pass through a counting stream, which
 * can be queried after reading.
 */
package nortania;

import java.io.IOException;

import com.miratra.io.CountingInputStream;
import com.miratra.io.StreamConsumer;
import com.miratra.io.StreamSource;
import org.jetbrains.annotations.NotNull;

final class CountingContentReader implements StreamSource
{
	private final StreamSource source;
	private CountingInputStream countingStream;


	CountingContentReader( @NotNull StreamSource source )
	{
		this.source = source;
	}


	@Override
	public Object read( @NotNull StreamConsumer consumer ) throws IOException
	{
		return source.read( is -> {
			countingStream = new CountingInputStream( is );
			return consumer.consume( countingStream );
		} );
	}


	/**
	 * Gives -1 if read has not yet created a counting stream; otherwise gives the count from the
	 * stream of the latest read.
	 */
	protected long getLength()
	{
		return countingStream != null ? countingStream.getCount() : -1;
	}
}
