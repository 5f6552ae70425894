/*
 * IOException subtype that FileSearchVisitor throws to abort a cancelled walk.
 */
package nortania;

import java.io.IOException;

final class SearchStoppedException extends IOException {
}
