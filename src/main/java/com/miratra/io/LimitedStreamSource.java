/*
 * Wraps another StreamSource and reads it only once, passing that stream through
 * LimitedInputStream with the given limit. The bytes are kept in memory, and every read is then
 * served from that in-memory copy.
 */
package com.miratra.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

class LimitedStreamSource implements StreamSource {

  final StreamSource source;
  final int limit;

  private byte[] cache;


  LimitedStreamSource( StreamSource source, int limit ) {
    this.source = source;
    this.limit = limit;
  }


  @Override
  public Object read( @NotNull StreamConsumer consumer ) throws IOException {
    // Only the first call touches the wrapped source. Later calls reuse the cached array, even if
    // the underlying data has changed.
    if( cache == null ) {
      cache = (byte[]) source.read( ( stream ) -> {
        LimitedInputStream limited = new LimitedInputStream( stream, limit );
        return limited.readAllBytes();
      } );
    }
    // Each call gets a new ByteArrayInputStream over the same array, so every consumer starts at
    // byte zero.
    return consumer.consume( new ByteArrayInputStream( cache ) );
  }
}
