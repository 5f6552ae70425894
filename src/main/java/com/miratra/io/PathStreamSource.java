/*
 * Opens the file at path anew on each read through Files.newInputStream, passes the stream to the
 * consumer, and closes it afterwards. toString shows the absolute path.
 */
package com.miratra.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

class PathStreamSource implements StreamSource {

  final Path path;


  PathStreamSource( Path path ) {
    this.path = path;
  }


  @Override
  public Object read( @NotNull StreamConsumer consumer ) throws IOException {
    // If the file cannot be opened, an IOException is thrown before the consumer is called.
    try( InputStream stream = Files.newInputStream( path ) ) {
      return consumer.consume( stream );
    }
  }


  @Override
  public String toString() {
    return PathUtils.getAbsolutePathString( path );
  }
}
