/*
 * Class loader whose getResource finds nothing.
 */
package nortania;

import java.net.URL;

import org.jetbrains.annotations.Nullable;

class NullResourceClassLoader extends ClassLoader {
  /**
   * @return null
   */
  @Override
  @Nullable
  public URL getResource(String name) {
    return null;
  }
}
