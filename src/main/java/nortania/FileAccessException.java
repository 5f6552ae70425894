/*
 * Checked IOException subtype with no fields or members of its own.
 */
package nortania;

import java.io.IOException;

public final class FileAccessException extends IOException {
}
