/*
 * Checked IOException subclass with no message, thrown from parse callbacks to stop scanning an
 * eml file early.
 */
package nortania;

import java.io.IOException;

class ScanAbortException extends IOException {
}
