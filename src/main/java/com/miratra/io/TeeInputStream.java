/*
 * Returns the bytes read from input and also writes each byte it actually returns to output,
 * flushing after every read. Skipped bytes never reach output. mark and reset go to input, so
 * bytes read again after a reset are written again. close closes both streams.
 */
package com.miratra.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public final class TeeInputStream extends InputStream
{
	private final InputStream input;
	private final OutputStream output;

	public TeeInputStream( @NotNull InputStream input, @NotNull OutputStream output )
	{
		this.input = input;
		this.output = output;
	}

	@Override
	public int read() throws IOException
	{
		int i = input.read();
		if( i != -1 )
		{
			output.write( i );
			// Flushing on every read keeps output up to date with what has been consumed so far.
			output.flush();
		}
		return i;
	}

	@Override
	public int read( byte[] buffer ) throws IOException
	{
		// Routed through the three-argument read so the copy to output happens.
		return read( buffer, 0, buffer.length );
	}

	@Override
	public int read( byte[] buffer, int offset, int length ) throws IOException
	{
		int count = input.read( buffer, offset, length );
		// A result of 0 or -1 writes nothing.
		if( count >= 1 )
		{
			output.write( buffer, offset, count );
			output.flush();
		}
		return count;
	}

	@Override
	public long skip( long n ) throws IOException
	{
		// Skipped bytes are not copied to output.
		return input.skip( n );
	}

	@Override
	public int available() throws IOException
	{
		return input.available();
	}

	@Override
	public void close() throws IOException
	{
		input.close();
		output.close();
	}

	@Override
	public void mark( int readLimit )
	{
		input.mark( readLimit );
	}

	@Override
	public void reset() throws IOException
	{
		input.reset();
	}

	@Override
	public boolean markSupported()
	{
		return input.markSupported();
	}
}
