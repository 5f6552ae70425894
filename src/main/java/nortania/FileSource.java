/*
 * Gives a ComparisonTask access to a file's bytes: each read opens a fresh stream, passes it to
 * the consumer and closes it afterwards, even when the consumer throws.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.io.StreamConsumer;
import com.miratra.io.StreamSource;
import org.jetbrains.annotations.NotNull;

class FileSource implements StreamSource
{
  final Path path;
  final ComparisonTask owner;

  FileSource(final ComparisonTask owner, final Path path)
  {
    this.owner = owner;
    this.path = path;
  }

  @Override
  public Object read(final @NotNull StreamConsumer consumer) throws IOException
  {
    try(final InputStream stream = Files.newInputStream(path))
    {
      return consumer.consume(stream);
    }
  }
}
