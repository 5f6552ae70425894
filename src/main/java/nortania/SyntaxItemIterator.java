/*
 * Walks an iterable of MergePane objects and returns, for each one, a three-element array holding
 * the pane, its ancestor pane and that ancestor's counterpart. next delegates to nextItem, and
 * remove is unsupported.
 */
package nortania;

import java.util.Iterator;

final class SyntaxItemIterator implements Iterator {
	private final Iterator iter;

	public SyntaxItemIterator(Iterable obj) {
		this.iter = obj.iterator();
	}

	@Override
	public boolean hasNext() {
		return this.iter.hasNext();
	}

	public SyntaxItem[] nextItem() {
		MergePane pane = (MergePane)this.iter.next();
		AncestorPane ancestor = pane.getAncestorPane();
		return new SyntaxItem[]{pane, ancestor, ancestor.getCounterpart()};
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object next() {
		return this.nextItem();
	}
}
