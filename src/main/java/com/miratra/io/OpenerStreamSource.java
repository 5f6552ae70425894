/*
 * Asks the StreamOpener for a new stream on every read and hands it to the consumer. The stream is
 * closed whether the consumer returns or throws, and the consumer's result is returned unchanged.
 */
package com.miratra.io;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class OpenerStreamSource implements StreamSource {

  final StreamOpener opener;


  OpenerStreamSource( StreamOpener opener ) {
    this.opener = opener;
  }


  @Override
  @Nullable
  public Object read( @NotNull StreamConsumer consumer ) throws IOException {
    try(InputStream stream = opener.open()) {
      return consumer.consume( stream );
    }
  }
}
