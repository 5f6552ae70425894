package nortania;

/**
 * Outcome of copying one entry: stop everything, success, or skip and continue.
 */
public enum OperationResult {
	ABORT,

	OK,

	SKIP
}
