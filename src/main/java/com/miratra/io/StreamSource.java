package com.miratra.io;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A source of streams; a stream can be read using
 * {@link #read(StreamConsumer)} that creates the stream and passes it
 * to the consumer, then closes it. If reading multiple streams, a
 * new stream is created and closed for each of them.
 */
@FunctionalInterface
public interface StreamSource {
  Object read( @NotNull StreamConsumer consumer ) throws IOException;


  @Nullable
  public static StreamSource fromNullableOpener( @Nullable StreamOpener opener ) {
    if( opener == null ) {
      return null;
    }
    return fromOpener( opener );
  }


  @NotNull
  public static StreamSource fromOpener( @NotNull StreamOpener opener ) {
    return new OpenerStreamSource( opener );
  }


  @Nullable
  public static StreamSource fromPath( Path path ) {
    return path != null ? new PathStreamSource( path ) : null;
  }


  @Nullable
  public static StreamSource limited( @Nullable StreamSource source, int limit ) {
    if( source == null ) {
      return null;
    }
    return new LimitedStreamSource( source, limit );
  }
}
