/*
 * IOException subtype that adds no members of its own.
 */
package nortania;

import java.io.IOException;

public class ProxyException
    extends IOException {
}
