/*
 * Decodes a byte stream as UTF-8 and passes each line, without its terminator, to onLine in order.
 * The reader and the stream beneath it are closed when reading ends or fails. cancel does nothing.
 */
package com.miratra.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public abstract class LineStreamCopier implements CancellableCopier
{
	protected LineStreamCopier()
	{
	}

	@Override
	public void consume( InputStream input ) throws IOException
	{
		// Closing the BufferedReader also closes input.
		try( BufferedReader reader = new BufferedReader( new InputStreamReader( input, StandardCharsets.UTF_8 ) ) )
		{
			String line = reader.readLine();
			while( line != null )
			{
				onLine( line );
				line = reader.readLine();
			}
		}
	}

	protected abstract void onLine( String line );

	@Override
	public void cancel()
	{
	}
}
