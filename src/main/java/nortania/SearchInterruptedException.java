/*
 * IOException subtype that FileWalkVisitor throws to abort a cancelled walk.
 */
package nortania;

import java.io.IOException;

final class SearchInterruptedException extends IOException {
}
