/*
 * Two kinds a licensing problem can report: denied, or other.
 */
package nortania;

public enum ErrorKind {
	denied,
	other
}
