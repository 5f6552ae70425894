/*
 * Four kinds of line change, and toString prints each one as its lowercase label.
 */
package nortania;

public enum ChangeType {
	added("added"), 
	removed("removed"), 
	modified("modified"), 
	unchanged("unchanged");

	private final String label;

	ChangeType(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
