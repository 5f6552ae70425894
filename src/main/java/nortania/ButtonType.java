package nortania;

/**
 * Describes the kind of function of a confirmation button.
 */
public enum ButtonType {
	/** Mark for a confirmation button. */
	AFFIRMATION,
	/** Mark for a dangerous confirmation button. */
	AFFIRMATION_DANGEROUS,
	/** Mark for a cancel button. */
	CANCEL,
	/** No special purpose. */
	OTHER;
}
