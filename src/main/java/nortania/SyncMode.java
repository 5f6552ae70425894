/*
 * Defines how a SyncPanel reacts, with three shared instances that each delegate apply to a single
 * panel method. toString returns the label.
 */
package nortania;

public abstract class SyncMode {

	SyncMode(int x, String label) {
		this.x = x;
		this.label = label;
	}
	private final int x;
	private final String label;
	public static final SyncMode NONE = new NoneMode(0, "none");
	public static final SyncMode PRESERVE = new PreserveMode(1, "preserve");
	public static final SyncMode FIRST_CHANGE = new FirstChangeMode(2, "to-first-change");

	/**
	 * active is passed through to the panel; only FirstChangeMode uses it.
	 */
	public abstract void apply(SyncPanel tab, boolean active);

	@Override
	public String toString() {
		return label;
	}
}
