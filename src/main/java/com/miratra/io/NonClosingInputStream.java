/*
 * Forwards every read, skip, mark, reset and availability call to the wrapped stream but ignores
 * close. A consumer that closes what it is given, such as the try-with-resources in
 * LineStreamCopier, then leaves the underlying stream open. The code that created the wrapped
 * stream stays responsible for closing it.
 */
package com.miratra.io;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public final class NonClosingInputStream extends InputStream
{
	private final InputStream input;

	public NonClosingInputStream( @NotNull InputStream input )
	{
		this.input = input;
	}

	@Override
	public int read() throws java.io.IOException
	{
		return input.read();
	}

	@Override
	public int read( byte[] template ) throws java.io.IOException
	{
		return input.read( template );
	}

	@Override
	public int read( byte[] template, int off, int len ) throws java.io.IOException
	{
		return input.read( template, off, len );
	}

	@Override
	public long skip( long amount ) throws java.io.IOException
	{
		return input.skip( amount );
	}

	@Override
	public int available() throws java.io.IOException
	{
		return input.available();
	}

	@Override
	public synchronized void mark( int readLimit )
	{
		input.mark( readLimit );
	}

	@Override
	public synchronized void reset() throws java.io.IOException
	{
		input.reset();
	}

	@Override
	public boolean markSupported()
	{
		return input.markSupported();
	}

	/**
	 * Deliberately empty; the wrapped stream stays open.
	 */
	@Override
	public void close()
	{
	}
}
