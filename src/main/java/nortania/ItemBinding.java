/*
 * Links an item to its fixed start position plus a mutable count.
 */
package nortania;

class ItemBinding {
	final ColorRef item;
	final int position;
	int count;

	ItemBinding(ColorRef object, int startPos) {
		this.item = object;
		this.position = startPos;
	}
}
