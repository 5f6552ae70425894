/*
 * Counts the bytes that pass through a stream and throws LimitExceededException once more than
 * limit have been read in total.
 */
package com.miratra.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends FilterInputStream
{
	private final long limit;
	private long count;

	public LimitedInputStream( InputStream stream, long limit )
	{
		super( stream );
		this.limit = limit;
	}

	@Override
	public int read() throws IOException
	{
		int i = super.read();
		if( i != -1 )
		{
			count++;
		}
		// The check runs after the read, so the bytes that cross the limit are already consumed.
		// With limit 10, reads of 8 and then 8 bytes raise the exception on the second read, at a
		// count of 16.
		checkLimit();
		return i;
	}

	@Override
	public int read( byte[] data, int offset, int length ) throws IOException
	{
		// This local count shadows the field; the field is updated through this.count.
		int count = super.read( data, offset, length );
		if( count != -1 )
		{
			this.count += count;
		}
		checkLimit();
		return count;
	}

	@Override
	public long skip( long n ) throws IOException
	{
		// Skipped bytes count toward the total but are not checked here. The next read throws if
		// the limit has already been passed.
		long count = super.skip( n );
		this.count += count;
		return count;
	}

	private void checkLimit() throws LimitExceededException
	{
		if( count > limit )
		{
			throw new LimitExceededException( "Tried to read more than " + limit + " bytes - aborting.", limit );
		}
	}
}
