/*
 * An IOException raised when reading goes past a byte limit, carrying that limit with the message.
 */
package com.miratra.io;

import java.io.IOException;

public final class LimitExceededException extends IOException
{
	private final long limit;

	protected LimitExceededException( String message, long limit )
	{
		super( message );

		this.limit = limit;
	}
}
