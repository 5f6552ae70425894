package nortania;

/**
 * Unifies format of objects.
 */
public interface ObjectFormatter {
	/**
	 * Returns a string for given object.
	 *
	 * @param obj the object to format
	 * @return string representation of given object
	 */
	String toString(Object obj);
}
