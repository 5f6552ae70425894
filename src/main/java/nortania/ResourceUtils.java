/*
 * Static helpers for type checks and for locating a class's code-source location and resources, as
 * a file-system path, a stream or a URL.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class ResourceUtils {

  @Nullable
  public static <T> T castIfInstance(@Nullable Object obj, Class<T> clazz) {
    return obj != null && clazz.isAssignableFrom(obj.getClass()) ? clazz.cast(obj) : null;
  }

  @Nullable
  public static Path getClassPath(Class clazz) {
    final Logger logger = Log2.getLogger("q.classUtils");
    logger.debug("class = " + clazz);
    URL url = clazz.getProtectionDomain().getCodeSource().getLocation();
    logger.debug("url = " + url);
    try {
      // Only file: locations convert to a Path; any other protocol gives null.
      if (!Objects.equals(url.getProtocol(), "file")) {
        return null;
      }
      Path file = Paths.get(url.toURI());
      logger.debug("file = " + file);
      return file;
    } catch (URISyntaxException | IllegalArgumentException e) {
      Check.logException(e);
      return null;
    }
  }

  public static InputStream openResource(String name) throws IOException {
    InputStream res = ResourceUtils.class.getResourceAsStream(name);
    if (res == null) {
      throw new IOException("Resource '" + name + "' not found!");
    }
    return res;
  }

  @Nullable
  public static URL findResource(Class clazz, String name) {
    Check.assertTrue(name.startsWith("/"));
    URL base = clazz.getProtectionDomain().getCodeSource().getLocation();
    try {
      // Builds a jar: URL into the code-source archive and opens it once to test that the entry
      // exists; any IOException, including a missing entry, falls back to clazz.getResource.
      URL url = new URL("jar:" +  base + "!" + name);
      url.openStream().close();
      return url;
    } catch (IOException e) {
      return clazz.getResource(name);
    }
  }

  private ResourceUtils() { }
}
