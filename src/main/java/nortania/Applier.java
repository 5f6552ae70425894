/*
 * A deferred change that runs after confirmation and may fail with an IOException.
 */
package nortania;

import java.io.IOException;

interface Applier
{
  void run() throws IOException;
}
