/*
 * Caches one boolean setting read from the store at construction; setValue writes back to the
 * store only when the value actually changes.
 */
package nortania;

public final class BooleanSetting {
	private final String name;
	private final PropertyNode store;
	private boolean value;

	public BooleanSetting(String name, boolean defaultValue, PropertyNode store) {
		this.name = name;
		this.store = store;
		value = store.getBoolean(name, defaultValue);
	}

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		if (value != this.value) {
			this.value = value;
			store.setBoolean(name, value);
		}
	}
}
