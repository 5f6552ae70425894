/*
 * Callback that processes one URL and may throw I/O or cancellation errors.
 */
package nortania;

import java.io.IOException;
import java.net.URL;

public interface UrlConsumer {

	void accept(URL t) throws IOException, CancelledException;

}
